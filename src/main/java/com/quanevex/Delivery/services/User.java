package com.quanevex.Delivery.services;

import java.io.Serializable;

/**
 * Who sent a push message. It travels inside a Message, so it is Serializable too.
 */
public class User implements Serializable {
    private int id;
    private String image;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
