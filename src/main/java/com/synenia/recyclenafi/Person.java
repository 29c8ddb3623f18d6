/*
 * Holds one contact entry: a name, the text used to build call and message URIs, a drawable
 * resource id and a selection flag. Serializable lets lists of it travel as an intent extra; with
 * no equals override, list lookups match by reference.
 */
package com.synenia.recyclenafi;

import android.os.Parcel;

import java.io.Serializable;

public class Person implements Serializable {
    String Name, Info;
    int Image;
    boolean isSelected;

    public Person(String name, String info, int image, boolean isSelected) {
        Name = name;
        Info = info;
        Image = image;
        this.isSelected = isSelected;
    }

    public Person(Parcel in) {

    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
