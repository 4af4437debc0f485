/*
 * Composite key for GuestEntity. Its field names and types must match that entity's two @Id
 * fields, and Lombok's equals and hashCode make key lookups work.
 */
package com.ro.lib.guest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"clientId", "personId"})))
@NoArgsConstructor
public class GuestEntityPK implements Serializable{

    private static final long serialVersionUID = 1326113127253863629L;

    private long clientId;
    private long personId;

}
