/*
 * Static wrappers over Sugar ORM for Billete rows. They match the numero column exactly, so
 * callers pass the number in its stored form.
 */
package dao;

import com.garsanor.renfeatendo.bean.Billete;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Stored tickets, keyed by their (stored, usually encrypted) number.
 */
public final class BilleteRepository {

    private BilleteRepository() {
    }

    public static Billete findByNumero(String numero) {
        List<Billete> billetes = SugarRecord.find(Billete.class, "numero = ?", numero);
        // More than one row may share a number; only the first is returned, or null when there is
        // none.
        return billetes.isEmpty() ? null : billetes.get(0);
    }

    public static void save(Billete billete) {
        billete.save();
    }

    public static void deleteByNumero(String numero) {
        SugarRecord.deleteAll(Billete.class, "numero = ?", numero);
    }
}
