/*
 * Holds one record built from a PedidoId, a date and hour, Valor and taxa, Empresa, a StatusId,
 * obs and HoraStatus. The constructor sets every value and getters read them back. Only StatusId,
 * obs and HoraStatus can change afterwards, through their setters.
 */
package com.quanevex.Delivery.Item;

public class Item_ArqPedidos {
    private int PedidoId;
    private String Data;
    private double Valor;
    private double taxa;
    private String Hora;
    private String Empresa;
    private int StatusId;
    private String obs;
    private String HoraStatus;
    public Item_ArqPedidos(int PedidoId,String Data, double Valor,double taxa,String Hora,String Empresa, int StatusId,String obs,String HoraStatus) {
        this.PedidoId = PedidoId;
        this.Data = Data;
        this.Valor = Valor;
        this.taxa = taxa;
        this.Hora = Hora;
        this.Empresa = Empresa;
        this.StatusId = StatusId;
        this.obs = obs;
        this.HoraStatus = HoraStatus;
    }

    public int getPedidoId() {
        return PedidoId;
    }
    public String getData() {
        return Data;
    }
    public double getValor() {
        return Valor;
    }
    public double getTaxa() {
        return taxa;
    }
    public String getHora() {
        return Hora;
    }
    /**
     * The literal text "null" counts as no value here, so the call is ignored and the previous
     * HoraStatus stays; any other text replaces it.
     */
    public void setHoraStatus(String horaStatus) {
        if(!horaStatus.equals("null")) {
            HoraStatus=horaStatus;
        }
    }
    /**
     * Same rule as setHoraStatus: the text "null" leaves the current obs in place.
     */
    public void setObs(String obs) {
        if(!obs.equals("null")) {
            this.obs = obs;
        }
    }
    public void setStatusId(int statusId) {
        StatusId = statusId;
    }
    public String getEmpresa() {
        return Empresa;
    }
    public String getObs() {
        return obs;
    }
    public String getHoraStatus() {
        return HoraStatus;
    }
    public int getStatusId() {
        return StatusId;
    }
}
