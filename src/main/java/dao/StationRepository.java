/*
 * Static Sugar ORM access to Estacion rows: listing, lookup by code or by name, save, and wiping
 * the whole table.
 */
package dao;

import com.garsanor.renfeatendo.bean.Estacion;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Stations loaded from the web service, in the order it sent them.
 */
public final class StationRepository {

    private StationRepository() {
    }

    public static List<Estacion> findAll() {
        return SugarRecord.listAll(Estacion.class);
    }

    /**
     * The name array follows findAll's order, so index i matches the i-th station; an empty table
     * gives an empty array.
     */
    public static String[] findAllAsArray() {
        List<Estacion> estaciones = findAll();
        String[] nombres = new String[estaciones.size()];
        for (int i = 0; i < nombres.length; i++) {
            nombres[i] = estaciones.get(i).getNombre();
        }
        return nombres;
    }

    public static Estacion findByCodigo(String codigo) {
        List<Estacion> estaciones = SugarRecord.find(Estacion.class, "codigo = ?", codigo);
        return estaciones.isEmpty() ? null : estaciones.get(0);
    }

    /**
     * Maps a shown name back to its code. The match is exact, and null comes back when no station
     * has that name; with duplicate names, the first row wins.
     */
    public static String findCodigo(String nombre) {
        List<Estacion> estaciones = SugarRecord.find(Estacion.class, "nombre = ?", nombre);
        return estaciones.isEmpty() ? null : estaciones.get(0).getCodigo();
    }

    public static void save(Estacion estacion) {
        estacion.save();
    }

    public static void deleteAll() {
        SugarRecord.deleteAll(Estacion.class);
    }
}
