/*
 * Checks Contents' helpers for contact intents: putExtra drops null and empty values, and each
 * to*ContractType method maps a type word, ignoring case and surrounding spaces, to a
 * ContactsContract constant, with -1 for null and for words outside that method's own set. The
 * last part feeds a vCard 3.0 card through zxing's ResultParser, so the mapping is also checked on
 * the comma-separated TYPE lists it yields.
 */
package com.torsato.scanning.decoding;

import static com.torsato.scanning.decoding.Contents.toAddressContractType;
import static com.torsato.scanning.decoding.Contents.toEmailContractType;
import static com.torsato.scanning.decoding.Contents.toPhoneContractType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

	@Test
	public void putExtraSkipsNullAndEmpty() {
		Intent intent = new Intent();
		Contents.putExtra(intent, "a", null);
		Contents.putExtra(intent, "b", "");
		Contents.putExtra(intent, "c", "x");
		assertFalse(intent.hasExtra("a"));
		assertFalse(intent.hasExtra("b"));
		assertEquals("x", intent.getStringExtra("c"));
	}

	@Test
	public void typeWordsMapToContractTypes() {
		assertEquals(Phone.TYPE_MOBILE, toPhoneContractType("cell"));
		assertEquals(Phone.TYPE_WORK, toPhoneContractType(" Work "));
		assertEquals(Phone.TYPE_OTHER_FAX, toPhoneContractType("FAX"));
		// VOICE alone maps to nothing, which is why the "WORK,VOICE" list below still comes out as
		// TYPE_WORK.
		assertEquals(-1, toPhoneContractType("VOICE"));
		assertEquals(-1, toPhoneContractType(null));
		assertEquals(Email.TYPE_HOME, toEmailContractType("home"));
		// Each method has its own word set: FAX is a phone type but not an email type, and CELL is
		// not an address type.
		assertEquals(-1, toEmailContractType("FAX"));
		assertEquals(StructuredPostal.TYPE_WORK, toAddressContractType("work"));
		assertEquals(-1, toAddressContractType("CELL"));
		// zxing gives a vCard 3.0 field's whole TYPE list
		AddressBookParsedResult card = (AddressBookParsedResult) ResultParser.parseResult(new Result(
				"BEGIN:VCARD\nN:Li\nTEL;TYPE=WORK,VOICE:010-1234\nTEL;TYPE=WORK,FAX:010-5678\n"
						+ "EMAIL;TYPE=INTERNET,HOME:li@example.com\nEND:VCARD",
				null, null, BarcodeFormat.QR_CODE));
		// "WORK,VOICE" gives TYPE_WORK; the unknown word in the list is passed over.
		assertEquals(Phone.TYPE_WORK, toPhoneContractType(card.getPhoneTypes()[0]));
		// "WORK,FAX" gives TYPE_OTHER_FAX rather than TYPE_WORK, so FAX outranks WORK in a phone
		// list.
		assertEquals(Phone.TYPE_OTHER_FAX, toPhoneContractType(card.getPhoneTypes()[1]));
		assertEquals(Email.TYPE_HOME, toEmailContractType(card.getEmailTypes()[0]));
	}
}
