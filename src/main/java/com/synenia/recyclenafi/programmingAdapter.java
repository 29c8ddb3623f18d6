/*
 * Binds the contact list of Activity_Contacts in the same way as LauncherAdapter: each Person goes
 * on a card, and while the activity is in selection mode each row shows a checkbox whose state
 * comes from the activity's selectionList. The Context must be that activity, since it is cast
 * here and then used for long presses, for checkbox taps and for the selection state read during
 * binding.
 */
package com.synenia.recyclenafi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class programmingAdapter extends RecyclerView.Adapter<programmingAdapter.ProgramingViewHolder> {
    Context ct;
    ArrayList<Person> personList;
    Person person;
    Activity_Contacts activityContacts;
    /**
     * Takes the list first and the Context second, the reverse order of LauncherAdapter's
     * constructor.
     */
    public programmingAdapter (ArrayList<Person> personList, Context ct) {
        this.personList = personList;
        this.ct = ct;
        activityContacts = (Activity_Contacts) ct;
    }
    @NonNull
    @Override
    public ProgramingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ct);
        View view = inflater.inflate(R.layout.all_contacts_layout, parent,false);
        return new ProgramingViewHolder(view, activityContacts);
    }
    @Override
    public void onBindViewHolder(@NonNull ProgramingViewHolder holder, int position) {
        Person person = personList.get(position);
        holder.ContactsHeading_tv.setText(person.getName());
        holder.ContactsDescription_tv.setText(person.getInfo());
        holder.ContactsChkBox.setChecked(personList.get(position).isSelected());
        holder.ContactProf_img.setImageResource(person.getImage());

        // In selection mode the box shows whether the activity's selection list holds the contact,
        // so a full rebind keeps the visible checks.
        if (!activityContacts.is_in_action_mode){
            holder.ContactsChkBox.setVisibility(View.GONE);
        }
        else {
            holder.ContactsChkBox.setVisibility(View.VISIBLE);
            holder.ContactsChkBox.setChecked(activityContacts.selectionList.contains(person));
        }
    }
    @Override
    public int getItemCount() {
        return personList.size();
    }
    /**
     * Removes each given entry by reference, as Person has no equals override, and redraws the
     * whole list.
     */
    public void UpdateAdapter (ArrayList<Person> selectionList){
        for(Person temp: selectionList){
            personList.remove(temp);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends all given entries in order and redraws; the parameter hides the field, so
     * this.personList is the list extended.
     */
    public void AddAllContacts (ArrayList<Person> personList){
        for(Person temp: personList){
            this.personList.add(temp);
        }
        notifyDataSetChanged();
    }
    public class ProgramingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView ContactsHeading_tv, ContactsDescription_tv;
        CircleImageView ContactProf_img;
        CheckBox ContactsChkBox;
        CardView ContactsCardView;
        Activity_Contacts contacts;
        public ProgramingViewHolder(@NonNull View itemView, Activity_Contacts contacts) {
            super(itemView);
            ContactsHeading_tv = itemView.findViewById(R.id.contactHeading);
            ContactsDescription_tv = itemView.findViewById(R.id.ContactDescriptionView);
            ContactProf_img = itemView.findViewById(R.id.contactProfileImage);
            ContactsChkBox = itemView.findViewById(R.id.ContactChkBox);
            ContactsCardView = itemView.findViewById(R.id.contactCardView);
            // Long presses go to the activity, so Activity_Contacts has to implement
            // View.OnLongClickListener.
            ContactsCardView.setOnLongClickListener(activityContacts);
            this.contacts = contacts;
            ContactsChkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the tap with the row's current position to the activity's prepareSelection,
            // through the adapter's reference to the same activity that was passed to this holder.
            activityContacts.prepareSelection(view, getAdapterPosition());
        }
    }
}
