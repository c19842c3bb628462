package com.quaritec.aansim.Model;

/**
 * Holds one talk rating as plain Strings: rater image URL, name, star rating, rating label and
 * remarks. The rating is text; readers parse it themselves.
 */
public class DisplayRatingModel {

    String image,name,rating,lable,remarks;

    public DisplayRatingModel(String image, String name, String rating, String lable, String remarks) {
        this.image = image;
        this.name = name;
        this.rating = rating;
        this.lable = lable;
        this.remarks = remarks;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getRemarks() {
        return remarks;
    }
}
