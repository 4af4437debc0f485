/*
 * Starts the Spring context, runs a guest round trip against the configured database and prints
 * each result before closing the context.
 */
package com.ro.lib;

import com.ro.lib.common.entity.person.EmailEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.common.entity.person.PhoneEntity;
import com.ro.lib.common.repo.PersonRepository;
import com.ro.lib.guest.service.GuestService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

// The example: saves a person, makes them a guest of client 1 and finds them again.
@SpringBootApplication
public class GuestExample {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(GuestExample.class, args);
        PersonEntity person = new PersonEntity();
        person.setName("Ann Lee");
        PhoneEntity phone = new PhoneEntity();
        phone.setNumber("5551234");
        person.getContact().getPhones().add(phone);
        EmailEntity email = new EmailEntity();
        email.setEmailAddress("ann@example.com");
        person.getContact().getEmails().add(email);
        // Saving cascades to the phone and email rows; keep the returned person, which carries the
        // generated id.
        person = context.getBean(PersonRepository.class).save(person);

        GuestService guests = context.getBean(GuestService.class);
        // A null guest is the form the tests use to create a new guest for the given client and
        // person.
        System.out.println("created: " + guests.saveUpdateGuest(null, 1L, person));
        System.out.println("by name 'ann': " + guests.getGuests(1, "ann", 0, 10));
        // "1234" is only part of the saved number, the kind of match the phone tests expect.
        System.out.println("by phone '1234': " + guests.searchGuestByPhone(1, "1234"));
        context.close();
    }
}
