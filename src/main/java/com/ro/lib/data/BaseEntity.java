/*
 * Superclass that gives mapped entities create and update timestamp columns.
 */
package com.ro.lib.data;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Data;
import org.joda.time.LocalDateTime;

@MappedSuperclass
@Data
public abstract class BaseEntity {

    @Column(name = "create_timestamp")
    private LocalDateTime createTimestamp;

    @Column(name = "update_timestamp")
    private LocalDateTime updateTimestamp;

    /**
     * Runs before an insert and before each update is flushed, so updateTimestamp holds the JVM's
     * local time of the last write; createTimestamp is not set here.
     */
    @PrePersist
    @PreUpdate
    void touch() {
        updateTimestamp = new LocalDateTime();
    }
}
