/*
 * Holds the user's name, e-mail, phone, token and image as strings. Each starts empty rather than
 * null, so callers can compare with equals without a null check.
 */
package com.quanevex.Delivery;

public class Usuario {
    private String nome = "";
    private String email = "";
    private String telefone = "";
    private String token = "";
    private String imagem = "";

    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getImagem() { return imagem; }
    public void setImagem(String imagem) { this.imagem = imagem; }
}
