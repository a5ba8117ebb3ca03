/*
 * Offers one query both as a blocking call and as an AsyncTask-based call. query calls the
 * inherited fetch on the caller's thread and reduces its answer to a status. queryAsync runs that
 * same query in doInBackground, while onPreExecute and onPostExecute pass the start and the result
 * to an optional callback outside the background thread.
 */
package app.async;

import android.os.AsyncTask;

public class QueryHelper
        extends TaskBase {
    private static final String TAG = "QueryHelper";

    /**
     * Runs on the caller's thread. A null fetch result (no answer) maps to FAIL; an answer without
     * a status gives null.
     */
    public QueryResult.Status query(QueryRequest req) {
        QueryResult resp = fetch(req,
                                                QueryResult.class);

        return (resp == null) ? QueryResult.Status.FAIL : resp.status;
    }

    public void queryAsync(QueryRequest req, QueryCallback callback) {
        // If creating or starting the task throws, the callback never gets onStart; it gets FAIL
        // directly on the calling thread instead.
        try {
            new QueryTask(req, callback).execute();
        } catch (Exception e) {
            Logger.log(TAG, "", e);
            if (callback != null) {
                callback.onResult(QueryResult.Status.FAIL);
            }
        }
    }

    // Runs the query off the main thread and reports start and result to the callback
    private class QueryTask
            extends AsyncTask<Integer, Object, QueryResult.Status> {
        private QueryRequest request;
        private QueryCallback callback;

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        public QueryTask(QueryRequest req, QueryCallback callback) {
            request = req;
            this.callback = callback;
        }

        @Override
        protected QueryResult.Status doInBackground(Integer... params) {
            return runQuery(params);
        }

        @Override
        protected void onPostExecute(QueryResult.Status result) {
            notifyResult(result);
        }

        /**
         * Calls the outer query, so the blocking fetch happens on the background thread; the
         * status it returns, possibly null, is what onPostExecute hands to notifyResult.
         */
        protected QueryResult.Status runQuery(Integer... params) {
            return query(request);
        }

        protected void notifyResult(QueryResult.Status status) {
            if (callback != null) {
                callback.onResult(status);
            }
        }
    }

    public static interface QueryCallback {
        public void onStart();

        public void onResult(QueryResult.Status status);
    }
}
