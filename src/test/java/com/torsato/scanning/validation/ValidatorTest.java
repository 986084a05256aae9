/*
 * Passes lists of inputs that must be accepted and inputs that must be rejected, null among them,
 * through Validator's URL, email and phone checks. Each assertion message is the input itself, so
 * a failure names the value that was wrongly judged.
 */
package com.torsato.scanning.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	@Test
	public void acceptsWellFormedAndRejectsTheRest() {
		// A scheme is optional, and schemes other than http are accepted.
		for (String url : new String[] { "http://www.example.com/a?b=1", "www.example.com", "ftp://x.org" }) {
			assertTrue(url, Validator.isUrl(url));
		}
		for (String url : new String[] { "http://not a url", "example", "http://", null }) {
			assertFalse(url, Validator.isUrl(url));
		}
		for (String email : new String[] { "zs@example.com", "a.b+c@example.co.uk" }) {
			assertTrue(email, Validator.isEmail(email));
		}
		// "a@b" is rejected, so the domain needs a dotted part.
		for (String email : new String[] { "a@b", "@b.com", "a b@c.com", null }) {
			assertFalse(email, Validator.isEmail(email));
		}
		for (String phone : new String[] { "10086", "+86 138-0013-8000", "(010)12345678" }) {
			assertTrue(phone, Validator.isPhone(phone));
		}
		// "12" is too short, while the five-digit "10086" passes; letters mixed with digits are
		// rejected.
		for (String phone : new String[] { "abc", "12", "123abc", null }) {
			assertFalse(phone, Validator.isPhone(phone));
		}
	}
}
