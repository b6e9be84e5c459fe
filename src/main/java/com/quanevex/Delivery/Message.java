package com.quanevex.Delivery;

import com.quanevex.Delivery.services.User;

import java.io.Serializable;

/**
 * A push notification's title and text, handed to NotificationService in an Intent extra.
 */
public class Message implements Serializable {
    private String titulo;
    private String message;
    private User user;

    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
}
