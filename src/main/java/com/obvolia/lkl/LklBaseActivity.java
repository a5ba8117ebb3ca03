/*
 * Provides a base activity with one lazily created, non-cancelable spinner progress dialog and a
 * toolbar whose up button closes the screen. Subclasses call progressDialog and cancelDialog
 * around long work. They call setToolBar after setContentView, because the toolbar is looked up in
 * the current layout.
 */
package com.obvolia.lkl;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obvolia.bman.R;

public class LklBaseActivity extends AppCompatActivity {

    /**
     * Stays null until the first progressDialog call, then is reused for the activity's life.
     * cancelDialog relies on that null check to do nothing when no dialog was ever shown.
     */
    private ProgressDialog m_pDialog;
    /**
     * The dialog is built and shown once per activity. Later calls only retitle it and show it if
     * it is hidden.
     */
    protected void progressDialog(String msg) {
        if (m_pDialog == null) {
            m_pDialog = new ProgressDialog(this);
            m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_pDialog.setMessage(msg);
            m_pDialog.setIndeterminate(false);
            m_pDialog.setCancelable(false);
            m_pDialog.show();
        } else {
            m_pDialog.setTitle(msg);
            if (!m_pDialog.isShowing())
                m_pDialog.show();
        }
    }

    protected void cancelDialog() {
        if (m_pDialog != null)
            m_pDialog.dismiss();
    }

    protected void setToolBar() {
        // Falls back to the default title "支付" when a subclass gives none.
        setToolBar("支付");
    }
    protected void setToolBar(final String title) {
        // The layout set by setContentView must contain toolbar_main; otherwise findViewById
        // yields null and setTitle throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, so the event counts as handled even when the id is not
        // home.
        return true;
    }
}
