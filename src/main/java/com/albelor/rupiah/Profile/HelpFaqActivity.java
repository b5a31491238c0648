/*
 * Shows six fixed FAQ entries that open and close on tap, plus a button that starts an email to
 * support. onCreate fills the list from string resources before the adapter is built, so the first
 * layout already has every entry. Each row binds closed and toggles its answer's visibility and
 * arrow rotation on click. send_email builds the subject from the installed version code and the
 * body from values stored in the "WF" preferences.
 */
package com.albelor.rupiah.Profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albelor.rupiah.R;

import java.util.ArrayList;
import java.util.List;

public class HelpFaqActivity extends AppCompatActivity {

    /**
     * Filled once by populateList, then handed to the adapter by reference.
     */
    List<ReferralFAQModel> list = new ArrayList<>();
    ReferralFAQAdapter adapter;
    RecyclerView recyclerView;
    ImageView back;
    SharedPreferences savep;
    SharedPreferences.Editor editor;
    View btn_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_faq);
        savep = getSharedPreferences("WF", Context.MODE_PRIVATE);
        editor = savep.edit();

        back = findViewById(R.id.back);
        btn_email = findViewById(R.id.signin_btn);

        btn_email.setOnClickListener(view -> send_email());

        recyclerView = findViewById(R.id.recyclerView);

        // Must run before the adapter is created and attached, or the first layout pass would see
        // an empty list.
        populateList();
        adapter = new ReferralFAQAdapter(this, list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(HelpFaqActivity.this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(view -> finish());
    }

    private void populateList() {
        list.clear();
        // The index strings are zero-padded labels that are displayed exactly as written.
        list.add(new ReferralFAQModel("01", getString(R.string.faq1), getString(R.string.faqans1)));
        list.add(new ReferralFAQModel("02", getString(R.string.faq2), getString(R.string.faqans2)));
        list.add(new ReferralFAQModel("03", getString(R.string.faq3), getString(R.string.faqans3)));
        list.add(new ReferralFAQModel("04", getString(R.string.faq4), getString(R.string.faqans4)));
        list.add(new ReferralFAQModel("05", getString(R.string.faq5), getString(R.string.faqans5)));
        list.add(new ReferralFAQModel("06", getString(R.string.faq6), getString(R.string.faqans6)));
    }

    class ReferralFAQAdapter extends RecyclerView.Adapter<ReferralFAQAdapter.ViewHolder> {

        Context context;
        List<ReferralFAQModel> list;

        public ReferralFAQAdapter(Context context, List<ReferralFAQModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ReferralFAQAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_referral_faq, parent, false);
            return new ReferralFAQAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReferralFAQAdapter.ViewHolder holder, int position) {
            ReferralFAQModel model = list.get(position);

            holder.index.setText(model.getIndex());
            holder.title.setText(model.getTitle());
            holder.subtitle.setText(model.getDesc());

            // A 45° rotation marks the collapsed arrow and 0° the expanded one. Every row binds
            // collapsed, so a recycled row does not keep another row's answer open.
            holder.icon.setRotation(45);
            holder.subtitle.setVisibility(View.GONE);

            // Each bind replaces the recycled holder's previous listener. The open or closed state
            // lives only in the views, so a row that scrolls away and is rebound comes back
            // closed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.subtitle.getVisibility() == View.VISIBLE) {
                        holder.subtitle.setVisibility(View.GONE);
                        holder.icon.setRotation(45);
                    } else {
                        holder.subtitle.setVisibility(View.VISIBLE);
                        holder.icon.setRotation(0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView index;
            public TextView title;
            public TextView subtitle;
            public View icon;
            public View layout;

            public ViewHolder(View itemView) {
                super(itemView);

                index = itemView.findViewById(R.id.li_refaq_index);
                title = itemView.findViewById(R.id.li_refaq_title);
                subtitle = itemView.findViewById(R.id.li_refaq_desc);
                icon = itemView.findViewById(R.id.li_refaq_icon);
                layout = itemView.findViewById(R.id.li_refaq_layout);
            }
        }
    }

    /**
     * One FAQ entry: the displayed index label, the question as title, and the answer as desc.
     */
    class ReferralFAQModel {
        String index;
        String title;
        String desc;

        public ReferralFAQModel(String index, String title, String desc) {
            this.index = index;
            this.title = title;
            this.desc = desc;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * The support address is fixed here, and the chooser lets the user pick which mail app sends
     * it.
     */
    private void send_email() {
        String email = "support@helpdesk.example";
        PackageManager manager = getPackageManager();
        PackageInfo info = new PackageInfo();
        // If the package lookup fails, info stays a blank PackageInfo and the subject shows
        // version code 0.
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        int versioncode = info.versionCode;

        String subject = "mRupiah App V " + versioncode + " Android App";
        // Missing "name" or "objectid" values default to null, which string concatenation writes
        // as the text "null"; a missing country becomes empty. For example, a user with no stored
        // name gets "User Name: null".
        String body = "User Name: " + savep.getString("name", null)
                + "\nUser: " + savep.getString("objectid", null)
                + "\nCountry: " + savep.getString("country", "")
                + "\n\n";

        Intent email_intent = new Intent(Intent.ACTION_SEND);
        email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        email_intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type narrows the chooser to apps that handle email messages, and
        // createChooser shows the picker even when a default app is set.
        email_intent.setType("message/rfc822");
        startActivity(Intent.createChooser(email_intent, "Choose an Email client :"));
    }
}
