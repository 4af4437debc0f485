/*
 * Maps a row of guestdb.client to an object with a database-assigned id and a name.
 */
package com.ro.lib.common.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "client", schema = "guestdb")
@Data
public class ClientEntity {

    /**
     * Stays null until the insert, when the database's identity column fills it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;
}
