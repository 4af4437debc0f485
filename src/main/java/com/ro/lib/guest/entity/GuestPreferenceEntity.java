/*
 * Maps a guestdb.guest_preference row: one preference text for a guest, keyed by plain client_id
 * and person_id columns rather than by a relation to the guest.
 */
package com.ro.lib.guest.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "guest_preference", schema = "guestdb")
@Data
public class GuestPreferenceEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Primitive long, so an unset field is 0, never null.
     */
    @Column(name = "client_id")
    private long clientId;

    @Column(name = "person_id")
    private long personId;

    @Column(name = "preference")
    private String preference;
}
