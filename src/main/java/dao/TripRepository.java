/*
 * Static Sugar ORM access to Viaje rows. Lookups and deletes match the numero_billete column
 * against the value as stored.
 */
package dao;

import com.garsanor.renfeatendo.bean.Viaje;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Stored trips, keyed by their (stored, usually encrypted) ticket number.
 */
public final class TripRepository {

    private TripRepository() {
    }

    public static List<Viaje> findAll() {
        return SugarRecord.listAll(Viaje.class);
    }

    public static Viaje findByNumeroBillete(String numeroBillete) {
        // A null number returns null before any query runs.
        if (numeroBillete == null) return null;
        List<Viaje> viajes = SugarRecord.find(Viaje.class, "numero_billete = ?", numeroBillete);
        return viajes.isEmpty() ? null : viajes.get(0);
    }

    public static void save(Viaje viaje) {
        viaje.save();
    }

    /**
     * update makes the same save call as save, so both go through Sugar's own save for the record.
     */
    public static void update(Viaje viaje) {
        viaje.save();
    }

    public static void deleteByNumero(String numeroBillete) {
        SugarRecord.deleteAll(Viaje.class, "numero_billete = ?", numeroBillete);
    }
}
