/*
 * Models a train ticket as a Sugar ORM record and builds it from one of two sources. The first is
 * the raw text of a ticket code, cut into fields at fixed character offsets. The second is a
 * zipped pass archive whose pass.json carries that code in its barcode message, along with a
 * boarding time. handleZipInput unzips the stream, parses the JSON and checks the pass type, then
 * hands the code text to the String constructor and adds the departure time. Station names,
 * locator, arrival time and the combined commuter field are set only through setters or the
 * all-fields constructor.
 */
package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

import app.ui.AppConstants;
import app.ui.PassKeys;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Billete extends SugarRecord<Billete> {

    private String numero;

    private String estacionOrigen;

    private String estacionDestino;

    private String fechaViaje;

    private String tren;

    private String coche;

    private String asiento;

    private String localizador;

    private String combinadoCercanias;

    private String horaLlegada;

    private String horaSalida;

    private String codigoOrigen;

    private String codigoDestino;

    /**
     * The unparsed ticket text; the String constructor keeps it even when no pattern matches, and
     * every other field then stays null.
     */
    private String allData;


    /**
     * No-argument constructor used by Sugar ORM, and by handleZipInput as a blank starting point.
     */
    public Billete() {
    }

    // Parses the fixed-position ticket code; the two formats differ in the length of the ticket number
    public Billete(String allData){
        this.allData = allData;
        // First layout: a number of AppConstants.ticketNumberLength characters, optionally
        // followed by a 5-character origin code (13-18), a 5-character destination code (18-23), a
        // 6-character date (23-29), a 5-character tren (29-34), a 3-character coche (34-37) and a
        // 3-character asiento (37-40).
        if (Pattern.compile(AppConstants.ticketTypeSevenPattern).matcher(allData).matches()
                || Pattern.compile(AppConstants.longTicketPattern7).matcher(allData).matches()
                || Pattern.compile(AppConstants.shortTicketPattern7).matcher(allData).matches()
                || Pattern.compile(AppConstants.ticketNumberPattern).matcher(allData).matches()) {
            numero = allData.substring(0, AppConstants.ticketNumberLength);
            // Text exactly as long as the number carries nothing else, so only numero is set. Any
            // longer match must reach index 40, or substring throws
            // StringIndexOutOfBoundsException.
            if (allData.length() != AppConstants.ticketNumberLength) {
                codigoOrigen = allData.substring(13, 18);
                codigoDestino = allData.substring(18, 23);
                // The six date characters are split into two, two and the rest, then joined with
                // slashes, so abcdef becomes ab/cd/ef.
                String fechaViaje =  allData.substring(23, 29);
                String dia = fechaViaje.substring(0, 2);
                String mes = fechaViaje.substring(2, 4);
                String year = fechaViaje.substring(4, fechaViaje.length());
                this.fechaViaje = dia + "/" + mes + "/" + year;
                tren = allData.substring(29, 34);
                coche = allData.substring(34, 37);
                asiento = allData.substring(37, 40);
            }
        }

        // Second layout, checked independently after the first: the number is
        // AppConstants.shortTicketLength long, and every later field sits one position earlier,
        // from origin at 12-17 to asiento at 36-39. Text matching patterns from both groups has
        // its fields overwritten by this block.
        if (Pattern.compile(AppConstants.ticketTypeNinePattern).matcher(allData).matches()
                || Pattern.compile(AppConstants.longTicketPattern9).matcher(allData).matches()
                || Pattern.compile(AppConstants.shortTicketPattern9).matcher(allData).matches()) {
            numero = allData.substring(0, AppConstants.shortTicketLength);
            // Same rule as above, except that a longer match must reach index 39.
            if (allData.length() != AppConstants.shortTicketLength) {
                codigoOrigen = allData.substring(12, 17);
                codigoDestino = allData.substring(17, 22);
                String fechaViaje =  allData.substring(22, 28);
                String dia = fechaViaje.substring(0, 2);
                String mes = fechaViaje.substring(2, 4);
                String year = fechaViaje.substring(4, fechaViaje.length());
                this.fechaViaje = dia + "/" + mes + "/" + year;
                tren = allData.substring(28, 33);
                coche = allData.substring(33, 36);
                asiento = allData.substring(36, 39);
            }
        }
    }



    /**
     * Copies each argument as given, with no parsing; allData and the station names stay null.
     */
    public Billete(String numero, String codigoOrigen, String codigoDestino, String fechaViaje, String tren,
                   String coche, String asiento, String localizador, String combinadoCercanias,
                   String horaLlegada, String horaSalida) {
        this.numero = numero;
        this.codigoOrigen = codigoOrigen;
        this.codigoDestino = codigoDestino;
        this.fechaViaje = fechaViaje;
        this.tren = tren;
        this.coche = coche;
        this.asiento = asiento;
        this.localizador = localizador;
        this.combinadoCercanias = combinadoCercanias;
        this.horaLlegada = horaLlegada;
        this.horaSalida = horaSalida;
    }

    /**
     * Returns null in each of these cases: the archive has no pass.json, reading or parsing the
     * root JSON fails, the pass type does not match, or an error occurs before the ticket is
     * created. A later error returns the ticket as far as it was filled. Closing the
     * ZipInputStream at the end of the try also closes the caller's stream.
     */
    public static Billete handleZipInput(InputStream inputStream) {
        Billete billete = null;

        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry ze = null;

            // Only the first pass.json entry of the archive is read
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.getName().equals("pass.json")) {
                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024]; // data buffer
                    int len;

                    // Copies the current entry until read reports its end with -1; the bytes are
                    // decoded as UTF-8 only after the whole entry is buffered.
                    while ((len = zis.read(buffer, 0, buffer.length)) >= 0)
                        builder.write(buffer, 0, len);

                    String jsonStringFromFile = builder.toString("UTF-8");

                    // A malformed root document throws here, outside the inner try, so the outer
                    // handler catches it and null is returned.
                    JSONObject rootJsonObject = new JSONObject(jsonStringFromFile);
                    try {
                        String passTypeIdentifier = "";
                        // A missing pass type key is swallowed, and the default value is compared
                        // instead.
                        try {
                            passTypeIdentifier = rootJsonObject.getString(PassKeys.passTypeIdentifierKey);
                        } catch (Exception e) {

                        }

                        if (passTypeIdentifier.equals(PassKeys.passTypeId)) {
                            // getJSONObject throws when either key is missing, and the inner catch
                            // then yields null because billete is still unset.
                            JSONObject barcodeObject = rootJsonObject.getJSONObject(PassKeys.barcodeKey);
                            JSONObject boardingPassObject = rootJsonObject.getJSONObject(PassKeys.boardingPassKey);

                            billete = new Billete();

                            if (barcodeObject != null) {
                                String ticketAllData = barcodeObject.getString("message");
                                // The blank ticket survives only if the barcode step is skipped;
                                // otherwise the parsed one replaces it, and the boarding time
                                // below is set on whichever object remains.
                                billete = new Billete(ticketAllData);
                            }

                            JSONArray fieldsArray = boardingPassObject.getJSONArray("primaryFields");

                            if ((fieldsArray != null) && (fieldsArray.length() > 0)) {
                                // Each primary field with key boardingTime overwrites horaSalida,
                                // so the last such entry wins. A field lacking key or value
                                // throws, and the inner catch ends the loop while keeping what was
                                // set so far.
                                for(int i = 0; i < fieldsArray.length(); ++i) {
                                    JSONObject field = fieldsArray.getJSONObject(i);
                                    if ((field != null) && (field.getString("key").equals("boardingTime"))) {
                                        billete.setHoraSalida(field.getString("value"));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    return billete;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return billete;
    }

    public String getAllData() {
        return allData;
    }

    public String getAsiento() {
        return asiento;
    }

    public String getCoche() {
        return coche;
    }

    public String getCodigoDestino() {
        return codigoDestino;
    }

    public String getCodigoOrigen() {
        return codigoOrigen;
    }

    public String getCombinadoCercanias() {
        return combinadoCercanias;
    }

    public String getEstacionDestino() {
        return estacionDestino;
    }

    public String getEstacionOrigen() {
        return estacionOrigen;
    }

    public String getFechaViaje() {
        return fechaViaje;
    }

    public String getHoraLlegada() {
        return horaLlegada;
    }

    public String getHoraSalida() {
        return horaSalida;
    }

    public String getLocalizador() {
        return localizador;
    }

    public String getNumero() {
        return numero;
    }

    public String getTren() {
        return tren;
    }

    public void setAllData(String allData) {
        this.allData = allData;
    }

    public void setAsiento(String asiento) {
        this.asiento = asiento;
    }

    public void setCoche(String coche) {
        this.coche = coche;
    }

    public void setCodigoDestino(String codigoDestino) {
        this.codigoDestino = codigoDestino;
    }

    public void setCodigoOrigen(String codigoOrigen) {
        this.codigoOrigen = codigoOrigen;
    }

    public void setCombinadoCercanias(String combinadoCercanias) {
        this.combinadoCercanias = combinadoCercanias;
    }

    public void setEstacionDestino(String estacionDestino) {
        this.estacionDestino = estacionDestino;
    }

    public void setEstacionOrigen(String estacionOrigen) {
        this.estacionOrigen = estacionOrigen;
    }

    public void setFechaViaje(String fechaViaje) {
        this.fechaViaje = fechaViaje;
    }

    public void setHoraLlegada(String horaLlegada) {
        this.horaLlegada = horaLlegada;
    }

    public void setHoraSalida(String horaSalida) {
        this.horaSalida = horaSalida;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setTren(String tren) {
        this.tren = tren;
    }

    /**
     * Prints every field except allData.
     */
    @Override
    public String toString() {
        return "Billete{" +
                "numero='" + numero + '\'' +
                ", estacionOrigen='" + estacionOrigen + '\'' +
                ", estacionDestino='" + estacionDestino + '\'' +
                ", fechaViaje='" + fechaViaje + '\'' +
                ", tren='" + tren + '\'' +
                ", coche='" + coche + '\'' +
                ", asiento='" + asiento + '\'' +
                ", localizador='" + localizador + '\'' +
                ", combinadoCercanias='" + combinadoCercanias + '\'' +
                ", horaLlegada='" + horaLlegada + '\'' +
                ", combinadoSalida='" + horaSalida + '\'' +
                ", codigoOrigen='" + codigoOrigen  + '\'' +
                ", codigoDestino='" + codigoDestino  + '\'' +
                '}';
    }



}
