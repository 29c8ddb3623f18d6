/*
 * Binds the speed-dial list of Activity_launcher, showing each Person on a card with its name, its
 * text and its image, and adding a checkbox per row while selection mode is on. It reads
 * is_in_action_mode and selectionList directly from the activity. Its view holders send long
 * presses and checkbox taps back to that same activity, so the Context passed in must be it. Each
 * add and remove method here ends with a full notifyDataSetChanged.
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

public class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.LauncherViewHolder> {
    Context ct;
    ArrayList<Person> personList;
    Person person;
    Activity_launcher activityLancher;
    public LauncherAdapter (Context ct, ArrayList<Person> personList) {
        this.ct = ct;
        this.personList = personList;
        // The cast means the adapter can only be built with an Activity_launcher as its Context.
        activityLancher = (Activity_launcher) ct;
    }
    @NonNull
    @Override
    public LauncherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(ct);
        View v = inflater.inflate(R.layout.mylayout, parent,false);
        return new LauncherViewHolder(v, activityLancher);
    }
    @Override
    public void onBindViewHolder(@NonNull LauncherViewHolder holder, int position) {
        Person person = personList.get(position);
        holder.heading_tv.setText(person.getName());
        holder.description_tv.setText(person.getInfo());
        // Starts from the entry's stored isSelected flag; in selection mode the branch below
        // replaces it.
        holder.chkBox.setChecked(personList.get(position).isSelected());
        holder.prof_img.setImageResource(person.getImage());

        // In selection mode the box shows whether the activity's selection list holds the entry, so
        // a full rebind keeps the visible checks.
        if (!activityLancher.is_in_action_mode){
            holder.chkBox.setVisibility(View.GONE);
        }
        else {
            holder.chkBox.setVisibility(View.VISIBLE);
            holder.chkBox.setChecked(activityLancher.selectionList.contains(person));
        }
    }
    @Override
    public int getItemCount() {
        return personList.size();
    }
    /**
     * Removes each listed entry by reference, as Person does not override equals, then redraws the
     * whole list.
     */
    public void DeleteAllFromAdapter(ArrayList<Person> selectionList){
        for(Person temp:selectionList){
            personList.remove(temp);
        }
        notifyDataSetChanged();
    }
    /**
     * Same removal as DeleteAllFromAdapter; the activity's delete action calls this one.
     */
    public void UpdateAdapter (ArrayList<Person> selectionList){
        for(Person temp: selectionList){
            personList.remove(temp);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the given entries in order after those already shown; the parameter hides the field,
     * so this.personList is the list extended.
     */
    public void FirstTimeAdd (ArrayList<Person> personList){
        for(Person temp: personList){
            this.personList.add(temp);
        }
        notifyDataSetChanged();
    }
    public class LauncherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView heading_tv, description_tv;
        CircleImageView prof_img;
        CheckBox chkBox;
        CardView cardView;
        Activity_launcher activity_launcher;

        public LauncherViewHolder(@NonNull View itemView, Activity_launcher activity_launcher ) {
            super(itemView);
            heading_tv = itemView.findViewById(R.id.heading);
            description_tv = itemView.findViewById(R.id.DescriptionView);
            prof_img = itemView.findViewById(R.id.profileImage);
            chkBox = itemView.findViewById(R.id.ChkBox);
            cardView = itemView.findViewById(R.id.cardView);
            // The long press goes to the activity, which enters selection mode.
            cardView.setOnLongClickListener(activityLancher);
            this.activity_launcher = activity_launcher;
            chkBox.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which prepareSelection uses as
            // an index into the activity's list.
            activity_launcher.prepareSelection(v, getAdapterPosition());
        }
    }
}
