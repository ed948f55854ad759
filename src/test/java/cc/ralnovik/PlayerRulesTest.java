package cc.ralnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayerRulesTest extends AppTestBase {

    @Test
    public void leavingThePlayerCancelsAndDropsEveryDownloadTask() {
        OnlineModeActivity player = playing();
        List<AsyncTask<Void, Void, Void>> tasks = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            };
            tasks.add(task);
            RalnovikUtils.sDownloadResAsyncTaskList.put(id, task);
        }
        mHost.back();
        mHost.pumpUntil("the player closed", 10000, () -> !mHost.activities().contains(player));
        assertEquals(0, RalnovikUtils.sDownloadResAsyncTaskList.size());
        for (AsyncTask<Void, Void, Void> task : tasks) {
            assertTrue(task.isCancelled());
        }
    }
}
