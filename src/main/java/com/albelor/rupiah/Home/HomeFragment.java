/*
 * Builds the home tab of the app: it shows the coin and scratch-card counts stored in the private
 * preferences file "WF", fills five RecyclerViews with card lists, and asks the cpx object on
 * MainActivity to insert survey cards into a container. Card taps in all three list adapters go
 * through openUp. openUp either shows one of the two nested bottom sheets, opens a Custom Tab, or
 * passes the card id to MainActivity.click_event. Rows inside the bottom sheets pass their own
 * click ids to that same method. When the "playtime" preference is false, the embedded survey
 * cards are hidden and both sheets are blocked; the preference defaults to true. The fragment and
 * both sheets cast their activity to MainActivity, so both must be hosted by it.
 */
package com.albelor.rupiah.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelor.rupiah.Activity.ScratchCardActivity;
import com.albelor.rupiah.MainActivity;
import com.albelor.rupiah.Profile.AccountHistoryActivity;
import com.albelor.rupiah.R;
import com.makeopinion.cpxresearchlib.models.CPXCardConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in instance fields declared between the methods. savep is assigned in onCreateView
 * and read by updatecoin and openUp, so neither method may run before the view has been created.
 */
public class HomeFragment extends Fragment {


    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay and take no parameters.
     */
    public HomeFragment() {

    }


    /**
     * Bound in onCreateView and rewritten by updatecoin both on creation and on every resume.
     */
    TextView tv_coins,tv_tickets;
    /**
     * Clickable tiles around the two balances: the scratch-card tile opens ScratchCardActivity and
     * the coin tile opens AccountHistoryActivity.
     */
    ConstraintLayout view_scratchcards,view_coins;

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading the preferences here means any value written to "coin" or "Scratch_Card"
        // while another screen was in front is shown when the user comes back. onResume always
        // follows onCreateView, so the views and savep are already set.
        updatecoin();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        // Must come before updatecoin further down, which reads savep. getActivity is attached at
        // this point in the lifecycle, so the call returns an activity.
        savep= getActivity().getSharedPreferences("WF",Context.MODE_PRIVATE);
        editor=savep.edit();

        recyclerView1=view.findViewById(R.id.recyclerView1);
        recyclerView2=view.findViewById(R.id.recyclerView2);
        recyclerView3=view.findViewById(R.id.recyclerView3);
        recyclerView4=view.findViewById(R.id.recyclerView4);
        recyclerView5=view.findViewById(R.id.recyclerView5);
        // textView23 is the coin balance label and tickets_textview the scratch-card count;
        // updatecoin fills both.
        tv_coins =view.findViewById(R.id.textView23);
        tv_tickets=view.findViewById(R.id.tickets_textview);
        view_scratchcards=view.findViewById(R.id.constraintLayout5);
        view_coins=view.findViewById(R.id.constraintcoinsd3);
        // The lambda ignores the clicked view and always starts the same activity, stacked on top
        // of the host.
        view_scratchcards.setOnClickListener((v)->{
            startActivity(new Intent(getActivity(), ScratchCardActivity.class));
        });
        view_coins.setOnClickListener((v)->{
            startActivity(new Intent(getActivity(), AccountHistoryActivity.class));
        });

        // The lists are filled before the adapters are constructed below, so each adapter sees its
        // items on the first layout pass and no notifyDataSetChanged is needed here.
        updatecoin();
        populateList2();
        populateList3();
        populateAvailableSurveys();

        // list1 and list5 use SubListAdapter in horizontal rows, list2 and list4 use
        // SubListAdapter2 in vertical columns, and list3 uses SubListAdapter3 in a grid.
        adapter1 = new SubListAdapter(getContext(),list1);
        // setHasFixedSize tells the RecyclerView that adapter content changes do not alter its own
        // size, which lets it skip a full relayout on item updates.
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView1.setAdapter(adapter1);

        adapter2 = new SubListAdapter2(getContext(),list2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView2.setAdapter(adapter2);

        adapter3 = new SubListAdapter3(getContext(),list3);
        recyclerView3.setHasFixedSize(true);
        // Two columns: list3's two items therefore sit side by side in a single row.
        recyclerView3.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView3.setAdapter(adapter3);

        adapter4 = new SubListAdapter2(getContext(),list4);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        recyclerView4.setAdapter(adapter4);

        adapter5 = new SubListAdapter(getContext(),list5);
        recyclerView5.setHasFixedSize(true);
        recyclerView5.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView5.setAdapter(adapter5);




        LinearLayout linearLayout=view.findViewById(R.id.linearLayout);
        TextView title=view.findViewById(R.id.li_home_cards_title);
        // Styles the inserted survey cards: three cards fit across the container, at most four
        // surveys are shown, with corner radius 8 and horizontal padding 16. The accent, star and
        // text colours come from app resources, and the rest are fixed values. The cards are
        // inserted before the "playtime" check below, so they exist even when that check hides
        // them.
        CPXCardConfiguration cardConfiguration=new CPXCardConfiguration.Builder()
                .accentColor(ContextCompat.getColor(getActivity(),R.color.blue))
                .backgroundColor(Color.parseColor("#F4F7FE"))
                .starColor(ContextCompat.getColor(getActivity(),R.color.blue))
                .inactiveStarColor(Color.parseColor("#dfdfdf"))
                .textColor(ContextCompat.getColor(getActivity(),R.color.display))
                .promotionAmountColor(Color.RED)
                .cardsOnScreen(3)
                .cornerRadius(8)
                .maximumSurveys(4)
                .paddingHorizontal(16)
                .build();
        ((MainActivity)getActivity()).cpx.insertCPXResearchCardsIntoContainer(getActivity(),linearLayout,cardConfiguration);


        //Hide the survey cards when the playtime feature is turned off
        if (!savep.getBoolean("playtime",true)){
            // GONE rather than INVISIBLE, so the hidden section and its title take no space in the
            // layout.
            linearLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }

        return  view;
    }

    /**
     * Writes the stored "coin" int behind an "Rp" prefix, so 2500 shows as "Rp2500", and the
     * "Scratch_Card" int as a bare number. A missing key shows as 0. It depends on tv_coins,
     * tv_tickets and savep, so it must not be called before onCreateView has set them.
     */
    public void updatecoin(){
        tv_coins.setText("Rp"+savep.getInt("coin",0));
        // Concatenating with "" turns the int into text. Passing the int alone to setText would
        // pick the resource-id overload instead.
        tv_tickets.setText(""+savep.getInt("Scratch_Card",0));
    }

    /**
     * The adapter type decides the row layout: adapters 1 and 5 share SubListAdapter, adapters 2
     * and 4 share SubListAdapter2, and adapter 3 is the grid adapter.
     */
    RecyclerView recyclerView1,recyclerView2,recyclerView3,recyclerView4,recyclerView5;
    SubListAdapter adapter1;
    SubListAdapter2 adapter2;
    SubListAdapter3 adapter3;
    SubListAdapter2 adapter4;
    SubListAdapter adapter5;


    /**
     * These lists belong to the fragment instance, not to its view, so they outlive a view
     * rebuild. The populate methods clear a list before adding to it, so a second onCreateView
     * does not duplicate rows.
     */
    List<SubListModel> list1 = new ArrayList<>();
    List<SubListModel> list2 = new ArrayList<>();
    List<SubListModel> list3 = new ArrayList<>();
    List<SubListModel> list4 = new ArrayList<>();
    List<SubListModel> list5 = new ArrayList<>();

    /**
     * A non-static inner class, so that binding can call the fragment's openUp and getResources.
     * Those calls require the fragment to be attached while rows are bound. Rows use
     * list_item_card, with a title, subtitle, icon, optional button and recommend badge.
     */
    class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.ViewHolder>{

        Context context;
        List<SubListModel> list;

        public SubListAdapter(Context context, List<SubListModel> list){
            this.context=context;
            this.list=list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Captured by the click listener below, so a recycled row always opens the id of the
            // item it was bound to most recently.
            final SubListModel sublistModel = list.get(position);

            holder.title.setText(sublistModel.getTitle());
            holder.subtitle.setText(sublistModel.getSubtitle());
            holder.icon.setImageResource(sublistModel.getIcon());
            // getButtonText must not return null here. Items built with the five-argument
            // SubListModel constructor leave it null, so only nine-argument items belong in this
            // adapter. An empty string hides the button.
            if (sublistModel.getButtonText().length()>0){
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(sublistModel.getButtonText());
            }
            else {
                // Both branches set visibility because holders are recycled. A row that once
                // showed a button would otherwise keep it for an item without one.
                holder.button.setVisibility(View.GONE);
            }

            /**
             * Color Scheme
             *
             * 1-Yellow
             * 2-Purple
             * 3-Blue
             * 4-Red
             * 5-Sky
             * 6-Cyan
             */

            switch (sublistModel.getColorScheme()){
                // Yellow is the only scheme with dark button text. A scheme value with no case
                // leaves whatever background and tint the recycled holder had before.
                case YELLOW:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_yellow);
                    holder.button.setTextColor(getResources().getColor(R.color.text_dark));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                    break;
                case PURPLE:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_purple);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purple)));
                    break;
                case BLUE:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_blue);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    break;
                case RED:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_red);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    break;
                case SKY:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_sky);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.sky)));
                    break;
                case CYAN:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_cyan);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan)));
                    break;
            }

            // INVISIBLE rather than GONE keeps the badge's space reserved, so rows with and
            // without the badge keep the same layout.
            if (sublistModel.isRecommended()){
                holder.recommend.setVisibility(View.VISIBLE);
            }
            else {
                holder.recommend.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so the stale one from the row's previous
            // item is dropped.
            holder.layout.setOnClickListener((v)->{
                openUp(sublistModel.getId());
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Looks up the row's views once when the row is inflated, so binding does no view
         * searches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView title,subtitle,button;
            public ImageView icon;
            public ImageView recommend;
            public View layout;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                title=itemView.findViewById(R.id.li_card_title);
                subtitle=itemView.findViewById(R.id.li_card_subtitle);
                button=itemView.findViewById(R.id.li_card_button);
                icon=itemView.findViewById(R.id.li_card_icon);
                recommend=itemView.findViewById(R.id.li_card_recommend);
                layout=itemView.findViewById(R.id.li_card_layout);
            }

        }
    }

    /**
     * Used for the vertical lists list2 and list4 with the list_item_card2 row. Unlike
     * SubListAdapter it never hides the button; the button text is set as given.
     */
    class SubListAdapter2 extends RecyclerView.Adapter<SubListAdapter2.ViewHolder>{

        Context context;
        List<SubListModel> list;


        public SubListAdapter2(Context context, List<SubListModel> list){
            this.context=context;
            this.list=list;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card2, parent, false);
            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final SubListModel sublistModel = list.get(position);

            holder.title.setText(sublistModel.getTitle());
            holder.icon.setImageResource(sublistModel.getIcon());
            holder.subtitle.setText(sublistModel.getSubtitle());
            // setText with a null button text, as from the five-argument constructor, leaves the
            // button visible but empty.
            holder.button.setText(sublistModel.getButtonText());
            if (sublistModel.isRecommended()){
                holder.recommend.setVisibility(View.VISIBLE);
            }
            else {
                holder.recommend.setVisibility(View.INVISIBLE);
            }

            /**
             * Color Scheme
             *
             * 1-Yellow
             * 2-Purple
             * 3-Blue
             * 4-Red
             * 5-Sky
             * 6-Cyan
             */
            switch (sublistModel.getColorScheme()){
                // The mapping is the same as in SubListAdapter; change both switches together or
                // the same colour scheme will look different in the two list styles.
                case YELLOW:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_yellow);
                    holder.button.setTextColor(getResources().getColor(R.color.text_dark));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
                    break;
                case PURPLE:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_purple);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purple)));
                    break;
                case BLUE:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_blue);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    break;
                case RED:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_red);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    break;
                case SKY:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_sky);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.sky)));
                    break;
                case CYAN:
                    holder.layout.setBackgroundResource(R.drawable.background_card_8dp_cyan);
                    holder.button.setTextColor(getResources().getColor(R.color.white));
                    holder.button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cyan)));
                    break;

            }

            // Taps anywhere on the card layout go to openUp with the item's id. The button view
            // has no listener of its own here.
            holder.layout.setOnClickListener((v)->{
                openUp(sublistModel.getId());
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView title,subtitle,button;
            public ImageView icon;
            public ImageView recommend;
            public View layout;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                title=itemView.findViewById(R.id.li_card_title);
                subtitle=itemView.findViewById(R.id.li_card_subtitle);
                button=itemView.findViewById(R.id.li_card_button);
                icon=itemView.findViewById(R.id.li_card_icon);
                recommend=itemView.findViewById(R.id.li_card_recommend);
                layout=itemView.findViewById(R.id.li_card_layout);
            }

        }
    }

    /**
     * Grid tile adapter for list3 using list_item_card3. It binds only the title, icon and click,
     * so five-argument SubListModel items, whose subtitle and button text are null, are safe to
     * show here.
     */
    class SubListAdapter3 extends RecyclerView.Adapter<SubListAdapter3.ViewHolder>{

        Context context;
        List<SubListModel> list;


        public SubListAdapter3(Context context, List<SubListModel> list){
            this.context=context;
            this.list=list;
        }


        @NonNull
        @Override
        public SubListAdapter3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card3, parent, false);
            return new SubListAdapter3.ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull SubListAdapter3.ViewHolder holder, int position) {
            final SubListModel sublistModel = list.get(position);

            holder.title.setText(sublistModel.getTitle());
            holder.icon.setImageResource(sublistModel.getIcon());

            // For list3 the ids are TASK_OFFERS and SURVEY_OFFERS, so a tap opens one of the two
            // bottom sheets through openUp.
            holder.layout.setOnClickListener((v)->{
                openUp(sublistModel.getId());
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView title,subtitle,button;
            public ImageView icon;
            public ImageView recommend;
            public View layout;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                title=itemView.findViewById(R.id.li_card_title);
                subtitle=itemView.findViewById(R.id.li_card_subtitle);
                button=itemView.findViewById(R.id.li_card_button);
                icon=itemView.findViewById(R.id.li_card_icon);
                recommend=itemView.findViewById(R.id.li_card_recommend);
                layout=itemView.findViewById(R.id.li_card_layout);
            }

        }
    }

    /**
     * Static nested class, so an item holds no reference to the fragment. id is one of the card-id
     * constants matched in openUp, and colorScheme is one of the colour constants 1 to 6 matched
     * in the adapters' switches.
     */
    static class SubListModel{
        int id;
        String title;
        int icon;
        int type;
        int colorScheme;
        String subtitle,buttonText;
        boolean recommended;
        String newText;

        /**
         * Parameter order is id, title, icon, subtitle, buttonText, recommended, newText, type,
         * colorScheme. type and colorScheme are both ints, so swapping them still compiles and
         * only shows up as the wrong colour.
         */
        public SubListModel(int id, String title, int icon, String subtitle, String buttonText, boolean recommended, String newText, int type, int colorScheme) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.subtitle = subtitle;
            this.buttonText = buttonText;
            this.recommended = recommended;
            this.newText = newText;
            this.type = type;
            this.colorScheme = colorScheme;
        }

        /**
         * Leaves subtitle, buttonText and newText null and recommended false. Items built this way
         * suit SubListAdapter3, not SubListAdapter.
         */
        public SubListModel(int id, String title, int icon, int type, int colorScheme) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.type = type;
            this.colorScheme = colorScheme;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getColorScheme() {
            return colorScheme;
        }

        public void setColorScheme(int colorScheme) {
            this.colorScheme = colorScheme;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public boolean isRecommended() {
            return recommended;
        }

        public void setRecommended(boolean recommended) {
            this.recommended = recommended;
        }

        public String getNewText() {
            return newText;
        }

        public void setNewText(String newText) {
            this.newText = newText;
        }
    }

    /**
     * YELLOW and PLAYTIME_GAMERS share the value 1: the first is a colour scheme, the second a
     * card id.
     */
    static final int YELLOW=1;
    static final int PLAYTIME_GAMERS=1;
    static final int PURPLE=2;
    static final int BLUE=3;
    static final int RED=4;
    static final int SKY=5;
    static final int CYAN=6;
    /**
     * Card ids 8, 9, 11, 12 and 13 have their own case in openUp. Any other id, for example
     * PLAYTIME_GAMERS (1) or INVITE_FRIENDS (10), falls through to MainActivity.click_event
     * unchanged.
     */
    static final int TASK_OFFERS=8;
    static final int SURVEY_OFFERS=9;
    static final int INVITE_FRIENDS=10;
    static final int PLAY_QUIZ=11;
    static final int PLAY_GAMES=12;
    static final int FREEFIRE_BLOG=13;
    SharedPreferences.Editor editor;
    /**
     * Opened on the private "WF" file in onCreateView. Besides the counts it supplies the
     * "playtime" flag and the "main_quiz" address read by openUp.
     */
    SharedPreferences savep;


    /**
     * Builds the two vertical rows of list2. Both have type 2, no recommend badge and an empty
     * newText; the first is yellow and the second blue. Neither id has its own case in openUp, so
     * tapping them calls click_event(1) and click_event(10).
     */
    private void populateList2(){
        list2.clear();
        // The fixed word "Playtime" is joined with a localized string to form the title.
        list2.add(new SubListModel(PLAYTIME_GAMERS,"Playtime "+getString(R.string.games),R.drawable.ic_playtime, getString(R.string.hf_1), getString(R.string.hf_2),false,"",2,YELLOW));
        list2.add(new SubListModel(INVITE_FRIENDS, getString(R.string.hf_3),R.drawable.ic_invitemic, getString(R.string.hf_4), getString(R.string.hf_5),false,"",2,BLUE));

    }

    /**
     * Both items use the five-argument constructor, which SubListAdapter3 can bind because it
     * reads only title, icon and id.
     */
    private void populateList3(){
        list3.clear();
        // Type BLUE and color YELLOW are stored, but SubListAdapter3 reads neither. These two ids
        // open the bottom sheets in openUp.
        list3.add(new SubListModel(TASK_OFFERS,getString(R.string.hf_6),R.drawable.ic_taskoffers,BLUE,YELLOW));
        list3.add(new SubListModel(SURVEY_OFFERS,getString(R.string.hf_7),R.drawable.ic_surveyoffers,BLUE,YELLOW));
    }


    private void populateAvailableSurveys(){
    }

    /**
     * Public and static so the FragmentManager can re-create the sheet after a configuration
     * change through its implicit no-argument constructor. Being static, it cannot reach
     * HomeFragment's fields. The view is built with an empty adapter, then the list is filled and
     * the adapter notified.
     */
    public static class BottomSheetTaskOffers extends BottomSheetDialogFragment {

        ImageView close;
        RecyclerView recyclerView;
        TaskOffersAdapter adapter;
        /**
         * Shared with the adapter by reference. Filling this list after setAdapter is what makes
         * the later notifyDataSetChanged necessary.
         */
        List<TaskOffersModel> list = new ArrayList<>();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_task_offers,container,false);
            close = view.findViewById(R.id.close);
            recyclerView=view.findViewById(R.id.recyclerView);

            adapter = new TaskOffersAdapter(getContext(),list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(adapter);

            // Runs after setAdapter, so the adapter already holds this same list object when it is
            // filled.
            populateTaskOffersList();

            // dismiss removes the sheet through the fragment manager that showed it.
            close.setOnClickListener((v)->{
                dismiss();
            });

            return view;
        }

        /**
         * Adds seven rows. Each has a two-letter prefix, the same two shared strings and its own
         * icon and click id. Display order is the insertion order, not id order: 101, 111, 109,
         * 103, 110, 112, 102.
         */
        private void populateTaskOffersList(){

            list.clear();
            list.add(new TaskOffersModel("FY "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_fyber,101));
            list.add(new TaskOffersModel("YM "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_youmi,111));
            list.add(new TaskOffersModel("AT "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_ayet,109));
            list.add(new TaskOffersModel("AD "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_adgate,103));
            list.add(new TaskOffersModel("MM "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_mm,110));
            list.add(new TaskOffersModel("NT "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_notik,112));
            list.add(new TaskOffersModel("OT "+getString(R.string.hf_10), getString(R.string.hf_11),R.drawable.ic_offertoro,102));


            // Required because the adapter was built on the empty list; without it the sheet would
            // open with no rows until the next layout change.
            adapter.notifyDataSetChanged();
        }

        /**
         * Non-static inner class, so the row click can call the sheet's getActivity.
         */
        class TaskOffersAdapter extends RecyclerView.Adapter<TaskOffersAdapter.ViewHolder>{

            Context context;
            List<TaskOffersModel> list;

            public TaskOffersAdapter(Context context, List<TaskOffersModel> list){
                this.context=context;
                this.list=list;
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_survey_offers, parent, false);
                return new ViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                final TaskOffersModel model = list.get(position);

                holder.title.setText(model.getTitle());
                holder.subtitle.setText(model.getSubtitle());
                holder.icon.setImageResource(model.getIcon());

                // The click id goes unchanged to MainActivity.click_event, and the sheet stays
                // open because nothing here dismisses it.
                holder.layout.setOnClickListener((v)->{
                    ((MainActivity)getActivity()).click_event(model.getClickid());
                });
            }

            @Override
            public int getItemCount() {
                return list.size();
            }

            /**
             * Shares the list_item_survey_offers row ids with the survey sheet's holder; taps are
             * handled on the whole row layout, not the button view.
             */
            public class ViewHolder extends RecyclerView.ViewHolder{
                public TextView title,subtitle;
                public ImageView icon;
                public View button;
                public View layout;
                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    title=itemView.findViewById(R.id.li_survey_offers_title);
                    subtitle=itemView.findViewById(R.id.li_survey_offers_subtitle);
                    button=itemView.findViewById(R.id.li_survey_offers_button);
                    icon=itemView.findViewById(R.id.li_survey_offers_icon);
                    layout=itemView.findViewById(R.id.li_survey_offers_layout);
                }
            }
        }

        /**
         * The constructor takes title, subtitle, icon and clickid in that order. icon and clickid
         * are both ints, so swapping them still compiles.
         */
        class TaskOffersModel{
            String title,subtitle;
            int icon,clickid;

            public int getClickid() {
                return clickid;
            }

            public void setClickid(int clickid) {
                this.clickid = clickid;
            }

            public TaskOffersModel(String title, String subtitle, int icon, int clickid) {
                this.title = title;
                this.subtitle=subtitle;
                this.icon = icon;
                this.clickid=clickid;
            }

            public String getTitle() {

                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }
        }
    }

    /**
     * Same structure as BottomSheetTaskOffers, but with its own sheet layout and five rows. It
     * reuses the list_item_survey_offers row layout, and row taps likewise pass their click id to
     * MainActivity.click_event.
     */
    public static class BottomSheetSurveyOffers extends BottomSheetDialogFragment {

        ImageView close;
        RecyclerView recyclerView;
        SurveyOffersAdapter adapter;
        List<SurveyOffersModel> list = new ArrayList<>();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_survey_offers,container,false);
            close = view.findViewById(R.id.close);
            recyclerView=view.findViewById(R.id.recyclerView);

            adapter = new SurveyOffersAdapter(getContext(),list);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(adapter);

            // As in the task sheet, this fills a list the adapter already holds, and ends with a
            // notify.
            populateSurveyOffersList();

            close.setOnClickListener((v)->{
                dismiss();
            });

            return view;
        }

        /**
         * Five rows with ids 203, 208, 201, 202 and 204, in display order. Every title joins its
         * prefix with the same shared string.
         */
        private void populateSurveyOffersList(){
            list.clear();
            list.add(new SurveyOffersModel("CPX "+getString(R.string.hf_8), getString(R.string.hf_9),R.drawable.ic_cpx,203));
            list.add(new SurveyOffersModel("BL "+getString(R.string.hf_8), getString(R.string.hf_9),R.drawable.ic_bitlab,208));
            list.add(new SurveyOffersModel("TR "+getString(R.string.hf_8), getString(R.string.hf_9),R.drawable.tapsurvey,201));
            list.add(new SurveyOffersModel("TH "+getString(R.string.hf_8), getString(R.string.hf_9),R.drawable.ic_thsurvey,202));
            list.add(new SurveyOffersModel("PollFish "+getString(R.string.hf_8), getString(R.string.hf_9),R.drawable.ic_pollfish,204));

            adapter.notifyDataSetChanged();
        }

        /**
         * Non-static inner class for the same reason as TaskOffersAdapter: the click handler needs
         * the sheet's activity.
         */
        class SurveyOffersAdapter extends RecyclerView.Adapter<SurveyOffersAdapter.ViewHolder>{

            Context context;
            List<SurveyOffersModel> list;

            public SurveyOffersAdapter(Context context, List<SurveyOffersModel> list){
                this.context=context;
                this.list=list;
            }

            @NonNull
            @Override
            public SurveyOffersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_survey_offers, parent, false);
                return new SurveyOffersAdapter.ViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(@NonNull SurveyOffersAdapter.ViewHolder holder, int position) {
                final SurveyOffersModel model = list.get(position);

                holder.title.setText(model.getTitle());
                holder.subtitle.setText(model.getSubtitle());
                holder.icon.setImageResource(model.getIcon());

                // The sheet is not dismissed after a tap, so returning from whatever click_event
                // opens shows the sheet again.
                holder.layout.setOnClickListener((v)->{
                    ((MainActivity)getActivity()).click_event(model.getClickid());
                });
            }

            @Override
            public int getItemCount() {
                return list.size();
            }

            public class ViewHolder extends RecyclerView.ViewHolder{
                public TextView title,subtitle;
                public ImageView icon;
                public View button;
                public View layout;
                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    title=itemView.findViewById(R.id.li_survey_offers_title);
                    subtitle=itemView.findViewById(R.id.li_survey_offers_subtitle);
                    button=itemView.findViewById(R.id.li_survey_offers_button);
                    icon=itemView.findViewById(R.id.li_survey_offers_icon);
                    layout=itemView.findViewById(R.id.li_survey_offers_layout);
                }
            }
        }

        /**
         * The field layout and constructor order match TaskOffersModel, so entries can move
         * between the two sheets without reordering arguments.
         */
        class SurveyOffersModel{
            String title,subtitle;
            int icon,clickid;

            public int getClickid() {
                return clickid;
            }

            public void setClickid(int clickid) {
                this.clickid = clickid;
            }

            public SurveyOffersModel(String title, String subtitle, int icon, int clickid) {
                this.title = title;
                this.subtitle = subtitle;
                this.icon = icon;
                this.clickid=clickid;
            }

            public String getTitle() {

                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public int getIcon() {
                return icon;
            }

            public void setIcon(int icon) {
                this.icon = icon;
            }
        }
    }



    /**
     * Dispatches a card id. TASK_OFFERS and SURVEY_OFFERS check "playtime" (default true): true
     * shows the matching sheet, false calls MainActivity.open_warning. PLAY_QUIZ opens the address
     * stored under "main_quiz", or a built-in fallback when the key is missing. PLAY_GAMES and
     * FREEFIRE_BLOG open fixed addresses in a Custom Tab. Any other id goes to click_event, so
     * tapping the invite row calls click_event(10).
     */
    private void openUp(int id){
        // Built on every call but used only by the three Custom Tab cases.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        switch (id){
            case TASK_OFFERS:
                if (savep.getBoolean("playtime",true)){
                    // The sheet is shown on the activity's fragment manager under a tag naming the
                    // sheet. requireActivity throws an IllegalStateException if the fragment is
                    // detached, where getActivity would return null.
                    new BottomSheetTaskOffers().show(requireActivity().getSupportFragmentManager(), "BottomSheetTaskOffers");
                }else {
                    ((MainActivity) getActivity()).open_warning();
                }
                break;
            case SURVEY_OFFERS:
                if (savep.getBoolean("playtime",true)){
                    new BottomSheetSurveyOffers().show(requireActivity().getSupportFragmentManager(), "BottomSheetSurveyOffers");
                }else {
                    ((MainActivity) getActivity()).open_warning();
                }
                break;
            case PLAY_QUIZ:
                // The stored value is parsed as given. Uri.parse does not validate it, so the
                // "main_quiz" preference must hold a full address.
                customTabsIntent.launchUrl(getActivity(), Uri.parse(savep.getString("main_quiz","http://play13.qureka.com/")));
                break;
            case PLAY_GAMES:
                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://arcade.example?utm_source=mgamer&utm_medium=inapp&utm_id=1"));
                break;
            case FREEFIRE_BLOG:
                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.blog.example?utm_source=mgamer&utm_medium=inapp&utm_id=1"));
                break;
            // Covers every id without its own case, including the list2 rows and any future card
            // id, and forwards it unchanged to the host activity.
            default:
                ((MainActivity) getActivity()).click_event(id);
                break;
        }

    }
}
