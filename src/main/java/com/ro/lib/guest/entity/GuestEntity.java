/*
 * Maps a row of guestdb.guest, a guest keyed by client id and person id, to a JPA entity. Lombok
 * supplies its getters, setters, equals and hashCode. The linked person loads eagerly through
 * person_id, and the guest owns its comments.
 */
package com.ro.lib.guest.entity;

import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.data.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.joda.time.LocalDate;

@Entity
@Table(name = "guest", schema = "guestdb")
@IdClass(GuestEntityPK.class)
@Data
@ToString(of = {"clientId", "personId"})
public class GuestEntity extends BaseEntity {

    @Id
    @Column(name = "client_id")
    private long clientId;

    @Id
    @Column(name = "person_id")
    private long personId;

    // personId already maps person_id, so this link is read-only: setting a different person does
    // not change the stored key.
    @OneToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
    @JoinColumn(name = "person_id", insertable = false, updatable = false)
    @Fetch(value = FetchMode.JOIN)
    private PersonEntity person;

    @Column(name = "guest_since")
    private LocalDate guestSince;

    @Column(name = "attr1")
    private boolean attribute1;
    @Column(name = "attr2")
    private boolean attribute2;
    @Column(name = "attr3")
    private boolean attribute3;
    @Column(name = "attr4")
    private boolean attribute4;
    @Column(name = "attr5")
    private boolean attribute5;
    @Column(name = "attr6")
    private boolean attribute6;

    @Column(name = "attr7")
    private boolean attribute7;

    @Column(name = "attr8")
    private boolean attribute8;

    @Column(name = "loyalty_membership_id")
    private String loyaltyMembershipId;

    @Column(name = "duplicate")
    private boolean duplicate;

    // GuestCommentEntity holds the foreign key in its guest field. Saving or deleting a guest does
    // the same to its comments, and a comment dropped from this list is deleted on flush.
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(value = FetchMode.JOIN)
    @OneToMany(cascade = CascadeType.ALL,
            mappedBy = "guest",
            orphanRemoval = true,
            fetch = FetchType.EAGER)
    private List<GuestCommentEntity> comments = new ArrayList<>();

    @Column(name = "update_source")
    private Long updateSource;

    // Builds a new array on each call, with index 0 holding attribute1 and index 7 holding
    // attribute8. Writing into the array leaves the entity unchanged.
    public boolean[] getAttributes() {
        return new boolean[]{
                attribute1,
                attribute2,
                attribute3,
                attribute4,
                attribute5,
                attribute6,
                attribute7,
                attribute8
        };
    }
}
