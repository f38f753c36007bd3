package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import bp.nmscenter.BpNMSCenter;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void startSetsTheActivityAndReadsTheGameCode() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("KON001", BpNMSCenter.GetInstance().GetGameCode());
	}
}
