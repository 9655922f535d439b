/*
 * Static Sugar ORM access to Tipologia rows: list them all, look one up by exact name, insert, and
 * wipe the table.
 */
package dao;

import com.garsanor.renfeatendo.bean.Tipologia;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Kinds of assistance loaded from the web service.
 */
public final class TipologiaRepository {

    private TipologiaRepository() {
    }

    public static List<Tipologia> getTipologias() {
        return SugarRecord.listAll(Tipologia.class);
    }

    public static Tipologia findByNombre(String nombre) {
        List<Tipologia> tipologias = SugarRecord.find(Tipologia.class, "nombre = ?", nombre);
        // Only the first match is returned, and null when no row has that name.
        return tipologias.isEmpty() ? null : tipologias.get(0);
    }

    public static void insert(Tipologia tipologia) {
        tipologia.save();
    }

    public static void deleteAll() {
        SugarRecord.deleteAll(Tipologia.class);
    }
}
