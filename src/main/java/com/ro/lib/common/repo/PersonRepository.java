/*
 * Spring Data repository giving CRUD and paging for person rows.
 */
package com.ro.lib.common.repo;

import com.ro.lib.common.entity.person.PersonEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PersonRepository extends JpaRepository<PersonEntity, Long> {
}
