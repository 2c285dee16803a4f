package com.dorveno.ynybzbiz.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.HealthEntryInfo;
import com.dorveno.ynybzbiz.data.ReportInfo;
import com.dorveno.ynybzbiz.data.SubReportInfo;
import com.dorveno.ynybzbiz.data.SymptomInfo;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;
import com.dorveno.ynybzbiz.widget.headergridview.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Service report for the order in the orderid extra: the report items from the server are shown
 * as symptom cells grouped under their entry names; submitting completes the order and returns
 * RESULT_OK.
 */
public class ReportEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One item per symptom of every entry that has symptoms. An item's headerId indexes
     * headerEntries.
     */
    final List<SearchResultItem> resultItems = new ArrayList<SearchResultItem>();
    /**
     * The entry of each header id, so a cell's choice can be written back to it.
     */
    private final List<HealthEntryInfo> headerEntries = new ArrayList<HealthEntryInfo>();
    /**
     * The "text" entries and the field that fills each one's value.
     */
    private final List<HealthEntryInfo> textEntries = new ArrayList<HealthEntryInfo>();
    private final List<EditText> textFields = new ArrayList<EditText>();
    int screenWidth;
    ReportEditAdapter adapter;
    private String orderId;
    private ReportInfo report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_edit);
        orderId = getIntent().getStringExtra("com.dorveno.ynybzbiz.orderid");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        adapter = new ReportEditAdapter(this, this);
        ((HeaderGridView) findViewById(R.id.gv_report)).setAdapter(adapter);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        // The load is asynchronous. report stays null until it succeeds, and Save does nothing
        // until then.
        loadReport();
    }

    private void loadReport() {
        new BaseAsyncTask<Void, Void, ReportInfo>() {
            @Override
            protected ReportInfo doInBackground(Void... params) {
                return CloudManager.getReportMeta();
            }

            @Override
            protected void onPreExecute() {
                showProgress(getString(R.string.loading));
            }

            @Override
            protected void onPostExecute(ReportInfo result) {
                dismissProgress();
                // With no usable report, a message shows and report stays null, so Save stays
                // inert.
                if (result == null || result.getSubReports() == null) {
                    showMessage(R.string.report_load_failed, false);
                    return;
                }
                // submit edits the entries inside this same report, and completeOrder sends it.
                report = result;
                for (SubReportInfo subReport : result.getSubReports()) {
                    HealthEntryInfo[] entries = subReport.getEntries();
                    // j is the entry's index within its own sub-report, not across the whole
                    // report.
                    for (int j = 0; j < entries.length; j++) {
                        // A "text" entry gets a field named by the entry and its unit; only entries
                        // with choices have cells.
                        if ("text".equals(entries[j].getType())) {
                            addTextField(entries[j]);
                        }
                        if (entries[j].getSymptoms() == null) {
                            continue;
                        }
                        for (SymptomInfo symptom : entries[j].getSymptoms()) {
                            SearchResultItem item = new SearchResultItem(subReport.getSubReportId(), j,
                                    entries[j].getName(), false, symptom);
                            // Every symptom of one entry gets the index that entry receives at the
                            // add below. For example, a first entry with three symptoms gives ids
                            // 0, 0, 0, and the next entry gives 1.
                            item.headerId = headerEntries.size();
                            resultItems.add(item);
                        }
                        // Added only after its items, so headerEntries.size() above equals this
                        // entry's index. Entries without symptoms never reach here and get no
                        // header.
                        headerEntries.add(entries[j]);
                    }
                }
                // One refresh after every item is added.
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void addTextField(HealthEntryInfo entry) {
        EditText field = new EditText(this);
        // A name "A" with unit "B" gives the hint "A(B)". Without a unit, the hint is the name
        // alone.
        field.setHint(TextUtils.isEmpty(entry.getUnit()) ? entry.getName()
                : entry.getName() + "(" + entry.getUnit() + ")");
        // Digits only, so the parseInt in submit sees no sign or decimal point.
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits always fit the int value.
        field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
        // The hint goes once the field is filled, so the name and unit also stand beside it.
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(this);
        label.setText(field.getHint());
        label.setTextColor(getResources().getColor(R.color.clr_text_dark));
        label.setTextSize(16);
        row.addView(label);
        // Width 0 with weight 1 lets the field take whatever row space the label leaves.
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ((LinearLayout) findViewById(R.id.ll_text_entries)).addView(row);
        // Both lists grow together, so index t pairs an entry with its field in submit.
        textEntries.add(entry);
        textFields.add(field);
    }

    /**
     * A "radio" entry keeps one choice, so checking a cell clears the others under its header.
     */
    void onSearchResultItemToggled(SearchResultItem item) {
        // Only checking a cell clears the others. Unchecking touches nothing, and other entry
        // types allow many checked cells.
        if (item.checked && "radio".equals(headerEntries.get(item.headerId).getType())) {
            for (SearchResultItem other : resultItems) {
                // The toggled item itself is skipped so it stays checked.
                if (other.headerId == item.headerId && !other.isSameItem(item)) {
                    other.checked = false;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // Save is ignored until the report has loaded.
                if (report != null) {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // A filled field sets its text entry's value; an empty one keeps the server's value.
        for (int t = 0; t < textEntries.size(); t++) {
            String text = textFields.get(t).getText().toString().trim();
            if (text.length() > 0) {
                // The value is written into the report object itself. A failed submit keeps it,
                // and the next Save sends it again.
                textEntries.get(t).setValues(new int[] { Integer.parseInt(text) });
            }
        }
        // An entry's value becomes the ids of its checked symptoms; with none checked the
        // server's value is sent back unchanged.
        for (int h = 0; h < headerEntries.size(); h++) {
            List<Integer> ids = new ArrayList<Integer>();
            for (SearchResultItem item : resultItems) {
                if (item.headerId == h && item.checked) {
                    ids.add(item.symptom.getSymptomId());
                }
            }
            if (ids.size() > 0) {
                int[] values = new int[ids.size()];
                for (int i = 0; i < values.length; i++) {
                    // The ids follow resultItems order, which is the entry's symptom order.
                    values[i] = ids.get(i);
                }
                headerEntries.get(h).setValues(values);
            }
        }
        // null data means RESULT_OK is set with no result intent.
        new SaveTask(this, null) {
            @Override
            protected CloudResultInfo doInBackground(Void... params) {
                return CloudManager.completeOrder(orderId, report);
            }

        }.execute();
    }
}
