/*
 * Holds a codigo, titulo and image as text, set once in the constructor and read back through
 * getters, with no other behaviour.
 */
package com.quanevex.Delivery.Item;

public class Item_Categoria {
    private String codigo;
    private String titulo;
    private String image;

    public Item_Categoria(String codigo, String titulo, String image) {
        this.codigo = codigo;
        this.titulo = titulo;
        this.image = image;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImage() {
        return image;
    }
}
