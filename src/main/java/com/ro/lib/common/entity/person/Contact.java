/*
 * Groups a person's phone and email lists into a value the person embeds. Each list is a
 * one-to-many whose person_id foreign key sits in the child table, not in the person table.
 */
package com.ro.lib.common.entity.person;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import lombok.Data;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

// A person's phones and emails; both load with the person, each by its own select.
@Embeddable
@Data
public class Contact {

    /**
     * Cascade ALL with orphan removal means saving the person also writes new phones, and taking
     * one out of the list deletes its row.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "person_id")
    private List<PhoneEntity> phones = new ArrayList<>();

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "person_id")
    private List<EmailEntity> emails = new ArrayList<>();
}
