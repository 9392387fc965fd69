/*
 * Checks the success and failure paths of Result and Outcome. On success, map, mapOutcome and
 * consume call their function with the value; on failure they return the same error object, and
 * the lambdas that throw or call fail prove the function is never called.
 */
package im.getsocial.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import im.getsocial.sdk.GetSocialError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ResultTest {
    private final GetSocialError error = new GetSocialError(204, "bad");

    @Test
    public void resultOnSuccessMapsConsumesAndMayTurnIntoFailure() {
        final Result<Integer> result = Result.success(2);
        assertEquals("4", result.map(v -> String.valueOf(v * 2)).getValue());
        assertSame(error, result.mapOutcome(v -> Outcome.failure(error)).getError());
        final List<Integer> seen = new ArrayList<>();
        assertTrue(result.consume(seen::add).isSuccess());
        assertEquals(List.of(2), seen);
        // A null value is still a success.
        assertTrue(Result.success(null).isSuccess());
    }

    @Test
    public void resultOnFailureCarriesItsErrorAndCallsNothing() {
        final Result<Integer> result = Result.failure(error);
        assertSame(error, result.map(v -> {
            throw new AssertionError();
        }).getError());
        assertSame(error, result.mapOutcome(v -> Outcome.success()).getError());
        assertSame(error, result.consume(v -> fail()).getError());
        // A failure carries no value, so getValue is null.
        assertNull(result.getValue());
    }

    @Test
    public void outcomeChainsOnlyOnSuccess() {
        final List<String> ran = new ArrayList<>();
        final Outcome success = Outcome.success();
        assertEquals("x", success.thenResult(() -> Result.success("x")).getValue());
        assertSame(error, success.thenOutcome(() -> Outcome.failure(error)).getError());
        // ifSuccess runs its action and returns the same instance.
        assertSame(success, success.ifSuccess(() -> ran.add("run")));
        assertEquals(List.of("run"), ran);

        final Outcome failure = Outcome.failure(error);
        assertFalse(failure.isSuccess());
        assertSame(error, failure.thenResult(() -> Result.success("x")).getError());
        // On failure, thenOutcome hands back the failure itself and ifSuccess runs nothing, so ran
        // keeps its single entry.
        assertSame(failure, failure.thenOutcome(() -> Outcome.success()));
        failure.ifSuccess(() -> ran.add("again"));
        assertEquals(1, ran.size());
    }
}
