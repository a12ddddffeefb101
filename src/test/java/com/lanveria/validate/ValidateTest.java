/*
 * Tests expectations and the Validator. StringExpectation and NumericExpectation are checked with
 * "operator:operand" strings, each against one actual that must pass and one that must fail.
 * PollService is registered under the name "poll" by annotation, and
 * AnnotatedValidationServiceFactory finds it. The Validator then evaluates its expectations until
 * all pass or the timeout in seconds runs out. Its failure report and the split into personal
 * services are checked as well.
 */
package com.lanveria.validate;

import com.lanveria.Tote;
import com.lanveria.factory.FactoryTest;
import com.lanveria.validate.annotation.AnnotatedValidationServiceFactory;
import com.lanveria.validate.annotation.ToteValidateService;
import com.lanveria.validate.annotation.ToteValidator;
import com.lanveria.validate.expectation.Expectation;
import com.lanveria.validate.expectation.ExpectationBuilder;
import com.lanveria.validate.expectation.NumericExpectation;
import com.lanveria.validate.expectation.StringExpectation;
import com.lanveria.validate.service.BasicValidateService;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ValidateTest {

  /**
   * Its actual value is the number of polls so far; other fields come from the data.
   */
  @ToteValidateService(name = "poll")
  @ToteValidator(source = "nested")
  public static class PollService extends BasicValidateService {
    /**
     * Counts the calls to getActual; tests read it after validate.
     */
    int polls = 0;

    public PollService() {
      sleep(10);
    }

    @Override
    public <T> T getActual(Class<T> type) {
      // The count rises before it is returned, so the first actual is "1". The cast succeeds only
      // for String.
      return type.cast("" + (++polls));
    }

    @Override
    public <T> T getValue(Object actual, Object field, Class<T> type) {
      // The field "polls" yields the poll count. Any other field is read with getParameter, which
      // here returns the data value, so "who" gives "ann".
      return type.cast("polls".equals(field) ? actual : getParameter((String) field));
    }

    @Override
    public String system() {
      return "test";
    }
  }

  /**
   * Each case holds an expectation string, an actual that must pass and one that must fail. The
   * assertion message names the case.
   */
  private static void check(Expectation expectation, String[][] cases) {
    for (String[] c : cases) {
      expectation.setExpectation(c[0]);
      assertTrue(expectation.evaluate(c[1]), c[0] + " on " + c[1]);
      assertFalse(expectation.evaluate(c[2]), c[0] + " on " + c[2]);
    }
  }

  @Test
  public void stringExpectationOperators() {
    // "=*" ignores case, "<>" tests containment, "_exists" accepts "" but rejects null, and
    // "=:08:30" shows that only the first colon separates operator from operand.
    check(new StringExpectation(), new String[][] {
        {"=:abc", "abc", "abd"}, {"=*:ABC", "abc", "abd"}, {"!=:abc", "abd", "abc"},
        {"<>:b", "abc", "xyz"}, {">:abc", "abd", "abb"}, {"<:abc", "abb", "abd"},
        {">=:abc", "abc", "abb"}, {"<=:abc", "abc", "abd"}, {"_empty", "", "a"},
        {"_!empty", "a", ""}, {"_exists", "", null}, {"_!exists", null, ""}, {"=:08:30", "08:30", "08"}});
  }

  @Test
  public void numericExpectationComparesByValue() {
    // Values are compared as numbers, so "=:5" accepts "5.0" and "!=:5" rejects "5.00".
    check(new NumericExpectation(), new String[][] {
        {"=:5", "5.0", "6"}, {"!=:5", "6", "5.00"}, {">:9", "10", "8"}, {"<:10", "9", "11"},
        {">=:10", "10", "9"}, {"<=:9", "9", "10"}});
    // A non-numeric actual evaluates to false rather than throwing.
    assertFalse(new NumericExpectation().greaterThan("5").evaluate("many"));
  }

  /**
   * Every expectation is sent to service "poll", with data holding who=ann.
   */
  private static Validator validator(Expectation... expectations) {
    ExpectationBuilder builder = new ExpectationBuilder();
    for (Expectation expectation : expectations) {
      builder.add(expectation.service("poll"));
    }
    return new Validator().buildFrom(builder).factory(new AnnotatedValidationServiceFactory())
        .data(new Tote().add("who", "ann"));
  }

  @Test
  public void validatorPollsUntilEveryServicePasses() {
    // "polls >= 3" fails on polls 1 and 2, so validation needs three rounds.
    Validator validator = validator(new NumericExpectation().field("polls").greaterThanOrEqualTo("3"),
        new StringExpectation().field("who").equalTo("ann")).timeout(5);
    assertTrue(validator.validate());
    assertEquals("", validator.failed());
    // Both shared expectations sit in one validator, and exactly 3 polls show that polling stops
    // at the first full pass.
    assertEquals(1, validator.getValidators().size());
    assertEquals(3, ((PollService) validator.getValidators().get(0).getService()).polls);
    assertTrue(validator.validate());
  }

  @Test
  public void personalServicesGetOneThreadEach() {
    Validator validator = validator(new StringExpectation().field("who").equalTo("ann").usePersonalValidationService(),
        new StringExpectation().field("who").notEmpty().usePersonalValidationService()).timeout(5);
    assertTrue(validator.validate());
    // Each personal expectation gets its own service, named by a numeric suffix, with one
    // expectation each.
    assertEquals("poll_0", validator.getValidators().get(0).getService().getService());
    assertEquals("poll_1", validator.getValidators().get(1).getService().getService());
    assertEquals(1, validator.getValidators().get(1).getService().expectationCount());
  }

  @Test
  public void serviceThatNeverPassesTimesOutAndIsNamed() {
    Validator validator = validator(new StringExpectation().field("who").equalTo("bob")).timeout(1);
    assertFalse(validator.validate());
    // The report names the service, then a tab-indented line with the field, the expected value
    // and the actual value.
    assertEquals("poll_0\n\twho - expected: bob but actual: ann\n", validator.failed());
  }

  @Test
  public void validateServiceGetsItsAnnotatedSource() {
    // The source "nested" in @ToteValidator resolves to FactoryTest.NestedSource.
    assertTrue(new PollService().source() instanceof FactoryTest.NestedSource);
  }
}
