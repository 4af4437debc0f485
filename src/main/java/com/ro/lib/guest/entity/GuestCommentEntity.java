/*
 * Maps a guestdb.guest_comment row: a free-text comment tied to one guest through the two-column
 * key client_id and person_id.
 */
package com.ro.lib.guest.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality, hash code and toString leave out guest, so they use only id and comment and never walk
 * into the guest.
 */
@Entity
@Table(name = "guest_comment", schema = "guestdb")
@Data
@EqualsAndHashCode(exclude = "guest")
@ToString(exclude = "guest")
public class GuestCommentEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "comment")
    private String comment;

    /**
     * Many comments may point at one guest; both join columns must match the guest's client_id and
     * person_id for the link to resolve.
     */
    @ManyToOne
    @JoinColumns({
            @JoinColumn(name = "client_id", referencedColumnName = "client_id"),
            @JoinColumn(name = "person_id", referencedColumnName = "person_id")})
    private GuestEntity guest;
}
