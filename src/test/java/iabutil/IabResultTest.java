/*
 * Checks how IabResult builds its message: a blank or null message becomes the response
 * description, a given one gets the description appended in parentheses, and code 0 is success
 * while 1 is a failure.
 */
package iabutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IabResultTest {
	@Test
	public void blankMessageIsTheResponseDescription() {
		IabResult result = new IabResult(1, "  ");
		assertEquals("1:User Canceled", result.getMessage());
		assertTrue(result.isFailure());
		assertEquals("99:Unknown", new IabResult(99, null).getMessage());
	}

	@Test
	public void givenMessageGetsTheResponseDescription() {
		IabResult result = new IabResult(0, "Bought");
		assertEquals("Bought (response: 0:OK)", result.getMessage());
		assertFalse(result.isFailure());
	}
}
