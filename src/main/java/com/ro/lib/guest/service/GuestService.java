/*
 * Serves guest data scoped to a client id through the guest repository, and uses the DAO only to
 * read the server clock. Text searches turn the caller's string into a SQL LIKE contains pattern.
 * Paged lookups build a PageRequest and return only that page's content. Guest creation and update
 * go through saveUpdateGuest, which fills defaults for a new guest before saving.
 */
package com.ro.lib.guest.service;

import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.common.repo.ClientRepository;
import com.ro.lib.common.repo.PersonRepository;
import com.ro.lib.data.dao.BasicDao;
import com.ro.lib.guest.entity.GuestEntity;
import com.ro.lib.guest.repo.GuestRepository;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class GuestService {

	@Autowired
	private PersonRepository personRepo;

	@Autowired
	private GuestRepository guestRepo;

	@Autowired
	private ClientRepository clientRepo;

	@Autowired
	private BasicDao basicDao;

	public long getServerTime() {
		return basicDao.getServerTime();
	}

	public long getGuestCount(long clientId) {
		return guestRepo.getClientGuestCount(clientId);
	}

	public long getGuestCount(long clientId, String query) {
		// The query is lowercased and wrapped in % on both sides for a contains match, as in the
		// paged query search, so "Ann" becomes "%ann%".
		return guestRepo.getClientGuestCount(clientId, "%" + query.toLowerCase() + "%");
	}

	public GuestEntity getGuest(long clientId, long personId) {
		return guestRepo.getClientGuest(clientId, personId);
	}
	

	public List<GuestEntity> getGuestByEmail(long clientId, String email){
		return guestRepo.findByEmailAddress(clientId, email);
	}
	public List<GuestEntity> getGuests(long clientId, int page, int size) {
		// Spring's PageRequest counts pages from zero, so page 0 holds the first size rows; a
		// negative page or a size below one makes PageRequest throw.
		Pageable pageable = new PageRequest(page, size);
		return guestRepo.getClientGuests(clientId, pageable).getContent();
	}

	public List<GuestEntity> getGuests(long clientId, String query, int page, int size) {
		Pageable pageable = new PageRequest(page, size);
		return guestRepo
				.getClientGuests(clientId, "%" + query.toLowerCase() + "%",
						pageable)
				.getContent();
	}

	/**
	 * Rows last written by syncSource are left out.
	 */
	public List<GuestEntity> getGuests(long clientId, long syncSource, LocalDateTime syncPeriodStart,
			LocalDateTime syncPeriodEnd) {
		return guestRepo.getClientGuests(clientId, syncSource, syncPeriodStart, syncPeriodEnd);
	}

	public List<GuestEntity> getGuests(long clientId, String name) {
		// Name lookups are capped at the first five matches, and the repository returns a List
		// directly rather than a Page.
		return guestRepo.getClientGuest(clientId, "%" + name.toLowerCase() + "%",
				new PageRequest(0, 5));
	}

	public GuestEntity getGuest(Long guestId) {
		// The repository returns a list for the id; the first element is taken, and null comes
		// back when nothing matches, so callers must check for null.
		return guestRepo.getGuest(guestId).stream().findFirst().orElse(null);
	}

	public List<GuestEntity> searchGuestByPhone(long clientId, String phone) {
		// Phone search is also capped at five, but the text is not lowercased, so "555" becomes
		// "%555%" with the caller's characters kept as given.
		Pageable pageable = new PageRequest(0, 5);
		return guestRepo
				.searchGuestByPhone(clientId, "%" + phone + "%", pageable)
				.getContent();
	}

	/*
	 * Saves the given guest, or creates a new guest for the person when no
	 * guest with a person is given.
	 */
	public GuestEntity saveUpdateGuest(GuestEntity guest, Long clientId, PersonEntity person) {
		// The loyalty id is read before guest may be replaced, so a guest passed without a person
		// keeps its loyalty id on the new entity.
		String loyaltyId = guest != null ? guest.getLoyaltyMembershipId() : null;
		// In this branch person.getId() is called, so callers creating a guest must pass a
		// non-null person.
		if (guest == null || guest.getPerson() == null) {
			guest = new GuestEntity();
			guest.setAttribute1(Boolean.FALSE);
			guest.setAttribute2(Boolean.FALSE);
			guest.setAttribute3(Boolean.FALSE);
			guest.setAttribute4(Boolean.FALSE);
			guest.setAttribute5(Boolean.FALSE);
			guest.setAttribute6(Boolean.FALSE);
			guest.setAttribute7(Boolean.FALSE);
			guest.setAttribute8(Boolean.FALSE);
			guest.setClientId(clientId);
			// Creation timestamp and guest-since date come from the application's local clock, not
			// from getServerTime.
			guest.setCreateTimestamp(new LocalDateTime());
			guest.setPerson(person);
			guest.setGuestSince(new LocalDate());
			guest.setPersonId(person.getId());
			guest.setLoyaltyMembershipId(loyaltyId);
		}else {
			guest.setLoyaltyMembershipId(loyaltyId);	
		}
		
		
		// Use the entity that save returns afterwards, since Spring Data may hand back a different
		// instance carrying generated values.
		return guestRepo.save(guest);
	}
}
