/*
 * Integration tests that drive the guest service and repository through a Spring Boot context and
 * the configured database. They cover creation, update, lookups, search and paging, sync,
 * duplicates, birthdays, attributes and preferences. Helpers save a person, wrap it in a new guest
 * and reduce results to person ids in their returned order.
 */
package com.ro.lib.guest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.common.entity.person.EmailEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.common.entity.person.PhoneEntity;
import com.ro.lib.common.repo.PersonRepository;
import com.ro.lib.guest.entity.GuestCommentEntity;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.entity.GuestPreferenceEntity;
import com.ro.lib.guest.repo.GuestRepository;
import com.ro.lib.guest.service.GuestService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

// Each test uses its job's number as client id, so the tests share one database.
@RunWith(SpringRunner.class)
@SpringBootTest
public class GuestServiceTest {

    @Autowired
    private GuestService guestService;

    @Autowired
    private GuestRepository guestRepo;

    @Autowired
    private PersonRepository personRepo;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Adds one phone row per number in the given order and an email row only when email is
     * non-null. Saving through the repository cascades those rows and returns the person with its
     * generated id.
     */
    private PersonEntity person(String name, String email, String... phones) {
        PersonEntity person = new PersonEntity();
        person.setName(name);
        for (String number : phones) {
            PhoneEntity phone = new PhoneEntity();
            phone.setNumber(number);
            person.getContact().getPhones().add(phone);
        }
        if (email != null) {
            EmailEntity address = new EmailEntity();
            address.setEmailAddress(email);
            person.getContact().getEmails().add(address);
        }
        return personRepo.save(person);
    }

    /**
     * Passes null as the guest, the create path every test relies on.
     */
    private GuestEntity guest(long clientId, String name, String email, String... phones) {
        return guestService.saveUpdateGuest(null, clientId, person(name, email, phones));
    }

    /**
     * Keeps the result order, so list equality also checks ordering.
     */
    private static List<Long> ids(List<GuestEntity> guests) {
        return guests.stream().map(GuestEntity::getPersonId).collect(Collectors.toList());
    }

    @Test
    public void serverTimeIsNow() {
        // Allows up to a minute between the database clock and the test JVM's clock.
        assertTrue(Math.abs(guestService.getServerTime() - System.currentTimeMillis()) < 60000);
    }

    /**
     * The loyalty id and attribute1 are set on the guest passed in. After saving, all eight
     * attributes must be false while the loyalty id survives.
     */
    @Test
    public void createBuildsANewGuestKeepingOnlyTheLoyaltyId() {
        GuestEntity given = new GuestEntity();
        given.setLoyaltyMembershipId("L1");
        given.setAttribute1(true);
        PersonEntity person = person("Eve", null);
        guestService.saveUpdateGuest(given, 2L, person);

        GuestEntity guest = guestService.getGuest(2, person.getId());
        assertArrayEquals(new boolean[8], guest.getAttributes());
        assertEquals("L1", guest.getLoyaltyMembershipId());
        // Compares with today in the JVM's zone, so guestSince is expected to be the creation day.
        assertEquals(new LocalDate(), guest.getGuestSince());
        assertNotNull(guest.getCreateTimestamp());
    }

    @Test
    public void updateSavesTheGuestAndItsCommentsButNotThePerson() {
        GuestEntity guest = guest(3, "Uma", null);
        guest.setAttribute3(true);
        guest.setLoyaltyMembershipId("L2");
        guest.setDuplicate(true);
        List<GuestCommentEntity> comments = new ArrayList<>();
        for (String text : Arrays.asList("first", "second")) {
            GuestCommentEntity comment = new GuestCommentEntity();
            comment.setComment(text);
            // Each comment points back at its guest, so its client_id and person_id join columns
            // get filled.
            comment.setGuest(guest);
            comments.add(comment);
        }
        guest.setComments(comments);
        // The rename stays in memory only; the stored name is expected to remain Uma.
        guest.getPerson().setName("Changed");
        guestService.saveUpdateGuest(guest, 3L, guest.getPerson());

        GuestEntity saved = guestService.getGuest(3, guest.getPersonId());
        assertTrue(saved.isAttribute3());
        assertEquals("L2", saved.getLoyaltyMembershipId());
        assertTrue(saved.isDuplicate());
        assertEquals(2, saved.getComments().size());
        assertEquals("Uma", personRepo.findById(guest.getPersonId()).get().getName());

        // Keeps the id at index 0 and drops the comment at index 1; after the save only the kept
        // id may remain.
        Long kept = saved.getComments().get(0).getId();
        saved.getComments().remove(1);
        saved = guestService.saveUpdateGuest(saved, 3L, saved.getPerson());
        assertEquals(Arrays.asList(kept), guestService.getGuest(3, guest.getPersonId()).getComments()
                .stream().map(GuestCommentEntity::getId).collect(Collectors.toList()));

        // Deleting the guest must leave the person row in place.
        guestRepo.delete(saved);
        assertTrue(personRepo.existsById(guest.getPersonId()));
    }

    @Test
    public void lookupsReturnWholeGuestsOrNull() {
        Long personId = guest(4, "Dan", "dan@x.org", "5550404").getPersonId();

        GuestEntity guest = guestService.getGuest(4, personId);
        assertEquals("Dan", guest.getPerson().getName());
        assertEquals("5550404", guest.getPerson().getContact().getPhones().get(0).getNumber());
        assertEquals("dan@x.org", guest.getPerson().getContact().getEmails().get(0).getEmailAddress());
        assertEquals(4, guestService.getGuest(personId).getClientId());
        assertEquals(Arrays.asList(personId), ids(guestRepo.findByClientId(4)));
        assertEquals(Arrays.asList(personId), ids(guestRepo.findByPersonId(personId)));
        // An id assumed unused; a miss returns null rather than throwing.
        assertNull(guestService.getGuest(4, 999999));
        assertNull(guestService.getGuest(999999L));

        // The same person also becomes a guest of client 104, and the person-only lookup must
        // still return a guest.
        guestService.saveUpdateGuest(null, 104L, guest.getPerson());
        assertEquals(personId.longValue(), guestService.getGuest(personId).getPersonId());
    }

    @Test
    public void countWithAQueryMatchesThePagedSearch() {
        // "ANN" matches Anna by name and Bob by email, and Carl by nothing, so the filtered count
        // is 2 of 3 regardless of case.
        guest(5, "Anna", null);
        guest(5, "Bob", "bob@ann.com");
        guest(5, "Carl", null, "5550505");

        assertEquals(3, guestService.getGuestCount(5));
        assertEquals(2, guestService.getGuestCount(5, "ANN"));
        assertEquals(2, guestService.getGuests(5, "ANN", 0, 10).size());
    }

    @Test
    public void pagesAreZeroBasedAndOrderedByName() {
        // Created out of alphabetical order, so the pages follow names: page 0 of size 2 holds Abe
        // and Bea, page 1 holds Cleo.
        Long c = guest(6, "Cleo", null).getPersonId();
        Long a = guest(6, "Abe", null).getPersonId();
        Long b = guest(6, "Bea", null).getPersonId();

        assertEquals(Arrays.asList(a, b), ids(guestService.getGuests(6, 0, 2)));
        assertEquals(Arrays.asList(c), ids(guestService.getGuests(6, 1, 2)));
    }

    @Test
    public void searchMatchesNameEmailOrPhoneOnceEach() {
        // Ada's two numbers both contain "42", but she must appear only once. "Li" hits Ben
        // through his email and Lina by name, in name order, while Cy matches neither query.
        Long byPhone = guest(7, "Ada", null, "4201", "4202").getPersonId();
        Long byEmail = guest(7, "Ben", "LINK@x.org").getPersonId();
        Long byName = guest(7, "Lina", null).getPersonId();
        guest(7, "Cy", "cy@x.org", "5550707");

        assertEquals(Arrays.asList(byEmail, byName), ids(guestService.getGuests(7, "Li", 0, 10)));
        assertEquals(Arrays.asList(byPhone), ids(guestService.getGuests(7, "42", 0, 10)));
    }

    @Test
    public void syncFindsUpdatesInThePeriodNotWrittenBySyncSource() throws InterruptedException {
        // The 10 ms sleep puts start after all four creations, so only later writes fall in the
        // period.
        GuestEntity mine = guest(8, "Mia", null);
        GuestEntity theirs = guest(8, "Tom", null);
        GuestEntity local = guest(8, "Ula", null);
        guest(8, "Old", null);
        Thread.sleep(10);
        LocalDateTime start = new LocalDateTime();
        // mine is written by source 1, theirs by source 2 and local by no source. A query for
        // source 1 returns theirs and local, leaving out mine and the untouched Old.
        mine.setUpdateSource(1L);
        guestService.saveUpdateGuest(mine, 8L, mine.getPerson());
        theirs.setUpdateSource(2L);
        guestService.saveUpdateGuest(theirs, 8L, theirs.getPerson());
        local.setAttribute1(true);
        guestService.saveUpdateGuest(local, 8L, local.getPerson());

        List<Long> found = ids(guestService.getGuests(8, 1L, start, new LocalDateTime()));
        assertEquals(2, found.size());
        assertTrue(found.containsAll(Arrays.asList(theirs.getPersonId(), local.getPersonId())));
    }

    @Test
    public void nameLookupReturnsAtMostFive() {
        for (int i = 0; i < 6; i++) {
            guest(9, "Nina " + i, null);
        }
        guest(9, "Otto", null);

        // Six names contain "nin", but the result is capped at five.
        assertEquals(5, guestService.getGuests(9, "nin").size());
    }

    @Test
    public void phoneLookupMatchesPartOfANumber() {
        // "0123" lies inside 5550123 only, so the partial number picks out Pia.
        Long match = guest(10, "Pia", null, "5550123").getPersonId();
        guest(10, "Rex", null, "5559999");

        assertEquals(Arrays.asList(match), ids(guestService.searchGuestByPhone(10, "0123")));
    }

    @Test
    public void emailLookupIsExactInAnyCase() {
        Long match = guest(11, "Sue", "sue@x.org").getPersonId();
        // Sam's address contains the query but does not equal it, so only Sue is returned, matched
        // despite the different case.
        guest(11, "Sam", "sue@x.org.uk");

        assertEquals(Arrays.asList(match), ids(guestService.getGuestByEmail(11, "SUE@X.org")));
    }

    @Test
    public void searchSpansAllClients() {
        guest(12, "Quentin", null);
        guest(112, "Quentin", null);

        // The caller supplies the % wildcards; clients 12 and 112 both count.
        assertEquals(2, guestRepo.searchByPhoneOrEmailOrName("%QUENT%", PageRequest.of(0, 10)).getTotalElements());
    }

    @Test
    public void duplicatesMatchPhoneOrEmailAndSkipFlaggedOnes() {
        // Val shares the phone and Wes the email. Xia also shares the phone but is flagged
        // duplicate, so she must be left out.
        Long byPhone = guest(13, "Val", null, "5551313").getPersonId();
        Long byEmail = guest(13, "Wes", "wes@x.org").getPersonId();
        GuestEntity flagged = guest(13, "Xia", null, "5551313");
        flagged.setDuplicate(true);
        guestService.saveUpdateGuest(flagged, 13L, flagged.getPerson());

        List<Long> found = ids(guestRepo.getClientDuplicateGuests(13, "5551313", "wes@x.org"));
        assertEquals(2, found.size());
        assertTrue(found.containsAll(Arrays.asList(byPhone, byEmail)));
    }

    @Test
    public void birthdaysMatchDayAndMonthInAnyYear() {
        // The first save assigns the id; the birth date is set afterwards and saved again before
        // the guest is made.
        PersonEntity born = person("Yan", null);
        born.setDateOfBirth(new LocalDate(1980, 3, 15));
        guestService.saveUpdateGuest(null, 14L, personRepo.save(born));
        PersonEntity other = person("Zoe", null);
        other.setDateOfBirth(new LocalDate(1980, 3, 16));
        guestService.saveUpdateGuest(null, 14L, personRepo.save(other));

        // Arguments 3 and 15 pick out Yan's day and month; Zoe, born a day later, is left out.
        assertEquals(Arrays.asList(born.getId()), ids(guestRepo.getClientGuestsByBirthday(14L, 3, 15)));
    }

    @Test
    public void attributesComeInColumnOrder() {
        GuestEntity guest = guest(15, "Ida", null);
        guest.setAttribute1(true);
        guest = guestService.saveUpdateGuest(guest, 15L, guest.getPerson());

        // The raw row holds attribute1 to attribute8 in order, so only the first value is true;
        // getAttributes()[0] likewise maps to attribute1.
        Object[] row = guestRepo.getClientGuestAttributes(15, guest.getPersonId()).get(0);
        assertEquals(Arrays.asList(true, false, false, false, false, false, false, false), Arrays.asList(row));
        assertTrue(guest.getAttributes()[0]);
    }

    @Test
    public void preferencesOfOneGuest() {
        Long personId = guest(16, "Jo", null).getPersonId();
        // The rows are inserted with plain SQL. The second row is the same person's under client
        // 116 and must not come back for client 16.
        jdbcTemplate.update("INSERT INTO guest_preference (client_id, person_id, preference) VALUES (?, ?, ?)",
                16, personId, "window seat");
        jdbcTemplate.update("INSERT INTO guest_preference (client_id, person_id, preference) VALUES (?, ?, ?)",
                116, personId, "aisle");

        List<GuestPreferenceEntity> preferences = guestRepo.getGuestPreferences(16, personId);
        assertEquals(1, preferences.size());
        assertEquals("window seat", preferences.get(0).getPreference());
    }
}
