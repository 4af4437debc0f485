/*
 * Maps a guestdb.person row with a name and a birth date, and embeds the contact lists whose phone
 * and email rows point back by person_id.
 */
package com.ro.lib.common.entity.person;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import org.joda.time.LocalDate;

@Entity
@Table(name = "person", schema = "guestdb")
@Data
public class PersonEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "date_of_birth")
    private LocalDate dateOfBirth;

    /**
     * Created with the person, so callers can add phones or emails to a new person without a null
     * check.
     */
    @Embedded
    private Contact contact = new Contact();
}
