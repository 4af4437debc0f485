/*
 * Spring Data repository giving CRUD and paging for client rows.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.ClientEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ClientRepository extends JpaRepository<ClientEntity, Long> {
}
