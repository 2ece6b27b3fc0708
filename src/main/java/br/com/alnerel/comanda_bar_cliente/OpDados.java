/*
 * Picks either the server or the local implementation of the data reader (LerDadosX) and the data
 * generator (GeraDadosX). The choice comes from MainActivity.multi_usuario or from an explicit
 * flag, and each call returns a new instance built with the given context.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

public class OpDados {

    public static LerDadosX getDB(Context context){

        LerDadosX db;
        if (MainActivity.multi_usuario){
            db = new LerServidor(context);
        } else {
            db = new LerLocal(context);
        }

        return db;
    }

    public static LerDadosX getDB(Context context, boolean serv){

        LerDadosX db = null;
        // true gives the server-backed LerServidor and false gives LerLocal, whatever
        // multi_usuario is set to.
        if (serv){
            db = new LerServidor(context);
        } else {
            db = new LerLocal(context);
        }

        return db;
    }

    public static GeraDadosX getGD(Context context){

        GeraDadosX db;
        if (MainActivity.multi_usuario){
            db = new GeraDadosSV(context);
        } else {
            db = new GeraDadosLC(context);
        }

        return db;
    }

    public static GeraDadosX getGD(Context context, boolean serv){

        GeraDadosX db;
        if (serv){
            db = new GeraDadosSV(context);
        } else {
            db = new GeraDadosLC(context);
        }

        return db;
    }

}
