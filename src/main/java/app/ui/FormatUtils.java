/*
 * Stateless static helpers for switching the app locale, capitalizing words and reformatting date
 * strings.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    /**
     * Sets the JVM default locale first, then pushes a fresh Configuration carrying only that
     * locale into the context's resources, so later resource lookups through that context use the
     * new language.
     */
    public static void setAppLocale(Locale loc, Context context){
        Locale.setDefault(loc);
        Configuration config = new Configuration();
        config.locale = loc;

        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Every word gets a trailing space, including the empty ones that repeated spaces produce, so
     * "hello  world" becomes "Hello  World ".
     */
    public static String capitalizeWords(String input){
        //Split words in string
        String[] words = input.split(" ");

        StringBuilder sb = new StringBuilder();

        //Loop through words
        for (String word : words){
            //Convert words to a char[] array
            char[] oneWord = word.trim().toCharArray();

            //capitalise first Char
            if (oneWord.length > 0) {
                oneWord[0] = Character.toUpperCase(oneWord[0]);
            }

            //Add capitalised word to our stringbuilder
            sb.append(new String(oneWord));
            //add a space
            sb.append(" ");
        }

        return sb.toString();
    }


    public static String convertDate (String inputSdf, String outputSdf, String date) {
        SimpleDateFormat input = new SimpleDateFormat(inputSdf);
        SimpleDateFormat output = new SimpleDateFormat(outputSdf);

        // Stays empty when parsing fails, so callers get "" instead of an exception. For example,
        // "05/03/24" read as dd/MM/yy and written as dd/MM/yyyy gives "05/03/2024".
        String dateStr = "";
        try {
            Date dateP = input.parse(date);
            dateStr = output.format(dateP);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
