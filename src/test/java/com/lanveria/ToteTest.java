/*
 * Checks Tote's keyed storage and the special value forms, starting with an underscore, that are
 * resolved when a key is read, as well as lookup of system properties and environment variables,
 * automatic key numbering, queries and Merge.
 */
package com.lanveria;

import com.lanveria.utils.merge.Merge;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ToteTest {

	@Test
	public void keyedValuesAndSpecials() {
		// Expects an empty string and "_null:" both to read back as null, while "_empty:" reads as
		// an empty string.
		Tote tote = new Tote().add("n", "5").add("name", "tote").add("gone", "").add("nothing", "_null:");
		assertEquals("tote", tote.get("name"));
		assertNull(tote.get("gone"));
		assertNull(tote.get("nothing"));
		assertEquals("fallback", tote.get("missing", "fallback"));
		// Expects get with a default to leave that default readable under the key afterwards.
		assertEquals("fallback", tote.get("missing"));
		assertEquals("", tote.add("e", "_empty:").get("e"));
		assertEquals(System.getenv("PATH"), tote.add("p", "_environment:PATH").get("p"));
		assertTrue(Long.parseLong(tote.add("ts", "_timestamp:").get("ts", null, String.class)) > 0);
		long millis = Long.parseLong((String) tote.add("ms", "_timestampMilli:").get("ms"));
		long seconds = Long.parseLong((String) tote.add("s", "_timestampSeconds:").get("s"));
		// The two readings are taken a moment apart, so they may differ by one when a second
		// boundary falls between them.
		assertTrue(Math.abs(millis / 1000 - seconds) <= 1);
		assertEquals("tote,5", tote.add("c", "_concat:_o:name,_comma:,_o:n").get("c"));
		// "_setOnFirst" is expected to keep the first resolved timestamp, so a second read returns
		// the same value.
		Object first = tote.add("once", "_setOnFirst:_timestampMilli:").get("once");
		assertEquals(first, tote.get("once"));
		assertEquals("x,x,x", tote.add("l", "_list:x*3").get("l"));
		assertEquals(true, tote.add("t", "_true").get("t"));
		assertEquals(false, tote.add("f", "_false").get("f"));
		// With n = 5, adding 2 gives "7" and subtracting 2 gives "3".
		assertEquals("7", tote.add("plus", "_o+i:n,2").get("plus"));
		assertEquals("3", tote.add("minus", "_o-i:n,2").get("minus"));
		assertEquals("Hi tote", tote.add("hi", "_fill:Hi ${name}").get("hi"));
		assertEquals(new File("pom.xml"), tote.add("file", "_file:pom.xml").get("file"));
		assertEquals("tote", tote.add("o", "_o:name").get("o"));
	}

	@Test
	public void systemPropertyWinsOnlyWhileCheckingProperties() {
		Tote tote = new Tote().add("tote.test.key", "bag");
		System.setProperty("tote.test.key", "property");
		try {
			// A system property of the same name is expected to win over the stored value until
			// doNotCheckProperties is called.
			assertEquals("property", tote.get("tote.test.key"));
			assertEquals("bag", tote.doNotCheckProperties().get("tote.test.key"));
		} finally {
			// Cleared in finally so the property does not leak into other tests in the same JVM.
			System.clearProperty("tote.test.key");
		}
	}

	@Test
	public void fillTemplateFromBagAndKeepsTextWhenKeyMissing() {
		Tote tote = new Tote().add("greeting", "Hello ${who}, it is ${day}").add("who", "_o:name").add("name", "Ann").add("day", "Monday");
		// "_fill:" with a key name fills that key's template, and who is itself "_o:name", so it
		// resolves to Ann.
		assertEquals("Hello Ann, it is Monday", tote.add("g", "_fill:greeting").get("g"));
		// A missing key is expected to leave its placeholder as written rather than fail.
		assertEquals("Bye ${nobody}", tote.add("b", "_fill:Bye ${nobody}").get("b"));
	}

	@Test
	public void listWithCountThatIsNotANumberIsEmpty() {
		// A count that is not a number, or no count at all, is expected to give an empty string.
		assertEquals("", new Tote().add("l", "_list:x*many").get("l"));
		assertEquals("", new Tote().add("l", "_list:x").get("l"));
	}

	@Test
	public void addIntStoresResultBackOnlyWithAmpersand() {
		Tote tote = new Tote().add("n", "5");
		// The & form is expected to store the result back in n: 5 + 3 makes 8, then 8 - 2 makes 6,
		// and without & n stays 6.
		assertEquals("8", tote.add("up", "_o+i&:n,3").get("up"));
		assertEquals("8", tote.get("n"));
		assertEquals("6", tote.add("down", "_o-i&:n,2").get("down"));
		assertEquals("6", tote.get("n"));
		tote.add("peek", "_o+i:n,1").get("peek");
		assertEquals("6", tote.get("n"));
	}

	@Test
	public void sequenceKeysCountEveryKeyWithThePrefix() {
		Tote tote = new Tote().add("a").add("b").add("providerName", "x").add("c");
		// A key added without a value is expected to be numbered by how many keys already start
		// with provider: a and b take 0 and 1, providerName is the third, so c becomes provider3.
		assertEquals(Arrays.asList("provider0", "provider1", "provider3", "providerName"), tote.keys());
		assertEquals("c", tote.get("provider3"));
		// "row*#" is expected to be numbered by the same count, with any text after # dropped.
		assertEquals(Arrays.asList("row0", "row1"), new Tote().add("row*#ignored", 1).add("row*#", 2).keys());
	}

	@Test
	public void queries() {
		Tote tote = new Tote().add("headerKey0", "Accept").add("headerValue0", "json")
				.add("ptr", "target").add("target", "hit").add("other", "x");
		// Expects filter to keep the keys containing the prefix, and filterKeyValuePair to map
		// each headerKeyN value to its headerValueN value.
		assertEquals(Arrays.asList("headerKey0", "headerValue0"), tote.filter("header").keys());
		assertEquals("json", tote.filterKeyValuePair("header").get("Accept"));
		// A headerKey1 with no matching headerValue1 is expected to make the pairing null.
		assertNull(tote.add("headerKey1", "Extra").filterKeyValuePair("header"));
		// Expects ptr's value to be used as the key to look up, giving target's value.
		assertEquals("hit", tote.filterValueIsKey("ptr").get("target"));
		assertEquals("json", tote.findInValue("so"));
		assertEquals("ptr", tote.findObjectKey("target"));
		assertNull(tote.findObjectKey("absent"));
		assertEquals("other=x", new Tote().add("other", "x").toString());

		Tote copy = new Tote();
		tote.drop("headerKey1").copyObjects(copy);
		assertEquals(tote.keys(), copy.keys());
		Tote all = new Tote().add("mine", "1").addAll(copy);
		// The five entries left after dropping headerKey1, plus mine, make 6.
		assertEquals(6, all.size());
		all.reload(new Tote().add("only", "1"));
		assertEquals(Arrays.asList("only"), all.keys());
	}

	@Test
	public void setEnvIsReadBackAndCleared() {
		Tote tote = new Tote();
		try {
			tote.setEnv("TOTE_TEST_ENV", "set");
			assertEquals("set", System.getenv("TOTE_TEST_ENV"));
			assertEquals("set", tote.get("TOTE_TEST_ENV"));
		} finally {
			// Cleared in finally so the variable set in this process does not carry into other
			// tests.
			tote.clearEnv("TOTE_TEST_ENV");
		}
		assertNull(System.getenv("TOTE_TEST_ENV"));
		assertNull(tote.get("TOTE_TEST_ENV"));
	}

	@Test
	public void mergeCopiesResolvedValuesIntoTheFirst() {
		Tote first = new Tote().add("a", "1").add("b", "old");
		Tote second = new Tote().add("b", "new").add("n", "2").add("c", "_o+i:n,1");
		// Expects merge to return its first argument, with the second's entries overwriting same
		// keys and special values copied in resolved form, so c holds 3 from n = 2.
		assertSame(first, new Merge().merge(first, second));
		assertEquals("1", first.get("a"));
		assertEquals("new", first.get("b"));
		assertEquals("3", first.getObjects().get("c"));
	}
}
