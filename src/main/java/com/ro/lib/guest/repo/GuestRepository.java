/*
 * Spring Data JPA repository for guests, mixing name-derived finders with JPQL queries. Search
 * queries join the person's phones and emails and use the caller's LIKE pattern unchanged. No
 * wildcards are added, so callers supply them.
 */
package com.ro.lib.guest.repo;

import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.entity.GuestEntityPK;
import com.ro.lib.guest.entity.GuestPreferenceEntity;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface GuestRepository extends JpaRepository<GuestEntity, GuestEntityPK> {

    List<GuestEntity> findByClientId(long clientId);

    List<GuestEntity> findByPersonId(long personId);

    /**
     * At most one row can match the full key. Spring Data returns null when none does.
     */
    @Query("select g from GuestEntity g where g.clientId = :clientId and g.personId = :personId")
    GuestEntity getClientGuest(@Param("clientId") long clientId,
                               @Param("personId") long personId);

    @Query("SELECT COUNT(g) FROM GuestEntity g WHERE g.clientId = :clientId ORDER BY g.person.name")
    long getClientGuestCount(@Param("clientId") long clientId);

    /**
     * The left joins give one row per phone and email pairing, so COUNT(DISTINCT g) counts each
     * guest once. Only the columns are lowercased, so query must already be lowercase, e.g.
     * "%smith%".
     */
    @Query("SELECT COUNT(DISTINCT g) FROM GuestEntity g "
            + " INNER JOIN g.person p "
            + " LEFT JOIN p.contact.phones ph "
            + " LEFT JOIN p.contact.emails em "
            + " WHERE g.clientId = :clientId AND ( LOWER(p.name) LIKE :query "
            + " OR LOWER(em.emailAddress) LIKE :query OR LOWER(ph.number) LIKE :query) "
            + " ORDER BY p.name")
    long getClientGuestCount(@Param("clientId") long clientId, @Param("query") String query);

    @Query("SELECT g FROM GuestEntity g WHERE g.clientId = :clientId ORDER BY g.person.name")
    Page<GuestEntity> getClientGuests(@Param("clientId") long clientId,
                                      Pageable pageable);

    /**
     * Same joins and filter as the two-argument count, so that count matches the guests this
     * paging walks through.
     */
    @Query("SELECT DISTINCT g FROM GuestEntity g "
            + " INNER JOIN g.person p "
            + " LEFT JOIN p.contact.phones ph "
            + " LEFT JOIN p.contact.emails em "
            + " WHERE g.clientId = :clientId AND ( LOWER(p.name) LIKE :query "
            + " OR LOWER(em.emailAddress) LIKE :query OR LOWER(ph.number) LIKE :query) "
            + " ORDER BY p.name")
    Page<GuestEntity> getClientGuests(@Param("clientId") long clientId,
                                      @Param("query") String query,
                                      Pageable pageable);
    /**
     * Keeps guests whose updateTimestamp lies in the inclusive window, except those last written
     * by syncSource. The null test is needed because null != 3 is not true in SQL: with syncSource
     * 3, sources null and 5 stay and 3 is dropped.
     */
    @Query("SELECT g FROM GuestEntity g WHERE g.clientId = :clientId AND (updateSource is null OR updateSource != :syncSource) AND updateTimestamp BETWEEN :syncPeriodStart AND :syncPeriodEnd")
    List<GuestEntity> getClientGuests(@Param("clientId") long clientId,
                                      @Param("syncSource") long syncSource,
                                      @Param("syncPeriodStart") LocalDateTime start,
                                      @Param("syncPeriodEnd") LocalDateTime end);

    @Query("SELECT g FROM GuestEntity g WHERE g.clientId = :clientId AND updateTimestamp BETWEEN :syncPeriodStart AND :syncPeriodEnd")
    List<GuestEntity> getClientGuests(@Param("clientId") long clientId,
                                      @Param("syncPeriodStart") LocalDateTime start,
                                      @Param("syncPeriodEnd") LocalDateTime end);

    /**
     * Case-insensitive exact match. The inner join leaves out guests with no email.
     */
    @Query("SELECT g FROM GuestEntity g INNER JOIN g.person.contact.emails e WHERE g.clientId = :clientId AND LOWER(e.emailAddress) = LOWER(:emailAddress)")
    List<GuestEntity> findByEmailAddress(@Param("clientId") long clientId, @Param("emailAddress") String email);

    @Query("SELECT DISTINCT g FROM GuestEntity g WHERE g.clientId = :clientId AND LOWER(g.person.name) LIKE :name" )
    List<GuestEntity> getClientGuest(@Param("clientId") long clientId, @Param("name") String name, Pageable pageable);

    /**
     * Matches the person across every client, so one person can yield several guests.
     */
    @Query("SELECT g FROM GuestEntity g WHERE g.person.id = :guestId" )
    List<GuestEntity> getGuest(@Param("guestId") Long guestId);

    /**
     * There is no client condition, so this searches every client. Email and name compare
     * lowercased on both sides, while phone numbers are matched as given.
     */
    @Query("SELECT g FROM GuestEntity g LEFT JOIN g.person.contact.emails e LEFT JOIN g.person.contact.phones ph WHERE  LOWER(e.emailAddress) LIKE LOWER(:query) OR ph.number LIKE :query OR LOWER(g.person.name) LIKE LOWER(:query)")
    Page<GuestEntity> searchByPhoneOrEmailOrName(@Param("query") String query, Pageable pageable);

    /**
     * STR turns the number into text before LIKE. A guest without phones yields a null number that
     * cannot match.
     */
    @Query("SELECT g FROM GuestEntity g LEFT JOIN g.person.contact.phones ph WHERE  g.clientId = :clientId AND STR(ph.number) LIKE :query")
    Page<GuestEntity> searchGuestByPhone(@Param("clientId") long clientId, @Param("query") String query, Pageable pageable);

    /**
     * Each row holds eight values ordered attribute1 to attribute8, as in getAttributes. The list
     * is empty or has one row.
     */
    @Query("select g.attribute1, g.attribute2, g.attribute3, g.attribute4, g.attribute5, g.attribute6, g.attribute7, g.attribute8  from GuestEntity g where g.clientId = :clientId and g.personId = :personId")
    List<Object[]> getClientGuestAttributes(@Param("clientId") long clientId, @Param("personId") long personId);

    @Query("SELECT g FROM GuestPreferenceEntity g WHERE g.clientId = :clientId AND g.personId = :personId" )
    List<GuestPreferenceEntity> getGuestPreferences(@Param("clientId") long clientId,
                                                    @Param("personId") long personId);

    /**
     * Only guests whose duplicate flag is false can match. A match on any email against the
     * lowercase email pattern or any phone against the phone pattern is enough.
     */
    @Query("SELECT g FROM GuestEntity g "
            + " INNER JOIN g.person p "
            + " LEFT JOIN p.contact.phones ph "
            + " LEFT JOIN p.contact.emails em "
            + " WHERE g.clientId = :clientId AND duplicate = 0 AND ( LOWER(em.emailAddress) LIKE :email"
            + " OR ph.number LIKE :phone)")
    List<GuestEntity> getClientDuplicateGuests(@Param("clientId") long clientId, @Param("phone") String phone,
                                               @Param("email")String email);

    /**
     * The year is ignored, e.g. month 2 and day 29 match only people born on 29 February.
     */
    @Query("SELECT g FROM GuestEntity g WHERE g.clientId = :clientId AND DAY(g.person.dateOfBirth) = :day AND MONTH(g.person.dateOfBirth) = :month")
    List<GuestEntity> getClientGuestsByBirthday(@Param("clientId") Long clientId,@Param("month") int month,
                                                          @Param("day") int day);
}
