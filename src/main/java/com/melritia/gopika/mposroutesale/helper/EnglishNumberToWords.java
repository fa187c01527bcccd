/*
 * Spells numbers and amounts out in English words. A double is fixed to two decimals and split
 * into whole and fraction parts, and each part goes through convert(long). That method cuts the
 * number into four three-digit groups, spells each group with convertLessThanOneThousand, adds
 * billion, million or thousand, and then tidies the spacing. The class holds no state and cannot
 * be instantiated.
 */
package com.melritia.gopika.mposroutesale.helper;

import android.util.Log;

import com.melritia.gopika.mposroutesale.Gloabal;

import java.text.DecimalFormat;

public class EnglishNumberToWords {
    private EnglishNumberToWords() {
        // Nothing
    }

    /**
     * Indexed by the tens digit for values of 20 and above; each word carries a leading space so
     * pieces can be joined directly.
     */
    private static final String[] tensNames = {
            "",
            " ten",
            " twenty",
            " thirty",
            " forty",
            " fifty",
            " sixty",
            " seventy",
            " eighty",
            " ninety"
    };

    /**
     * Covers 0 to 19 because the teens have their own words; index 0 is empty so a zero units or
     * hundreds digit adds nothing.
     */
    private static final String[] numNames = {
            "",
            " one",
            " two",
            " three",
            " four",
            " five",
            " six",
            " seven",
            " eight",
            " nine",
            " ten",
            " eleven",
            " twelve",
            " thirteen",
            " fourteen",
            " fifteen",
            " sixteen",
            " seventeen",
            " eighteen",
            " nineteen"
    };

    /**
     * Expects 0 to 999. For 345 the remainder 45 is not below 20, so " five" is taken, then "
     * forty" is prefixed, leaving 3 for " three hundred forty five"; for 115 the remainder 15 is
     * looked up whole.
     */
    private static String convertLessThanOneThousand(int number) {
        String soFar;

        if (number % 100 < 20){
            soFar = numNames[number % 100];
            number /= 100;
        }
        else {
            soFar = numNames[number % 10];
            number /= 10;

            soFar = tensNames[number % 10] + soFar;
            number /= 10;
        }
        if (number == 0) return soFar;
        return numNames[number] + " hundred" + soFar;
    }

    public static String convert(double value)
    {   Log.e("lllllllllllllll", "convert: "+value );

        // Fixes exactly two digits after the separator, so 12.5 becomes "12.50" and the last two
        // characters are always the fraction part.
        String value2 = String.format("%.2f",value);

        Log.e("aaaaaaaaaaa", "convert: "+value2);
        String[] ver = value2.split(".");
        // The last two characters are the fraction digits, e.g. "50" for "12.50".
        String decimal = value2.substring(value2.length()-2);
        Log.e("bbbbbbbbbb", "convert: "+decimal);
        if(decimal.equals("00")) {
            // Dropping the last three characters removes the separator and both fraction digits,
            // leaving "12" from "12.50".
            long wholeUnits = Long.parseLong(value2.substring(0,value2.length()-3));

            String wholeInWords = EnglishNumberToWords.convert(wholeUnits);

            return  wholeInWords + " Only ";
        }
        else {
            long wholeUnits = Long.parseLong(value2.substring(0, value2.length() - 3));
            String wholeInWords = EnglishNumberToWords.convert(wholeUnits);
            // The fraction digits are spelled as a whole number, so "50" gives "fifty" and "05"
            // gives "five"; 12.5 ends as "twelve and fifty", then the alternate currency name and
            // "Only".
            String fractionInWords = EnglishNumberToWords.convert(Long.parseLong(value2.substring(value2.length() - 2)));
            return wholeInWords + " and " + fractionInWords + " " + Gloabal.getAltCurrency() + " Only";
        }
    }

    public static String convert(long number) {
        // 0 to 999 999 999 999
        if (number == 0) { return "zero"; }

        String snumber = Long.toString(number);

        // pad with "0"
        String mask = "000000000000";
        // Left-pads to twelve digits so fixed substrings pick the groups: 1234567 becomes
        // "000001234567", giving 0, 1, 234 and 567.
        DecimalFormat df = new DecimalFormat(mask);
        snumber = df.format(number);

        // XXXnnnnnnnnn
        int billions = Integer.parseInt(snumber.substring(0,3));
        // nnnXXXnnnnnn
        int millions  = Integer.parseInt(snumber.substring(3,6));
        // nnnnnnXXXnnn
        int hundredThousands = Integer.parseInt(snumber.substring(6,9));
        // nnnnnnnnnXXX
        int thousands = Integer.parseInt(snumber.substring(9,12));

        // A zero group adds nothing; any other group is spelled and followed by its scale word.
        String tradBillions;
        switch (billions) {
            case 0:
                tradBillions = "";
                break;
            case 1 :
                tradBillions = convertLessThanOneThousand(billions)
                        + " billion ";
                break;
            default :
                tradBillions = convertLessThanOneThousand(billions)
                        + " billion ";
        }
        String result =  tradBillions;

        String tradMillions;
        switch (millions) {
            case 0:
                tradMillions = "";
                break;
            case 1 :
                tradMillions = convertLessThanOneThousand(millions)
                        + " million ";
                break;
            default :
                tradMillions = convertLessThanOneThousand(millions)
                        + " million ";
        }
        result =  result + tradMillions;

        String tradHundredThousands;
        switch (hundredThousands) {
            case 0:
                tradHundredThousands = "";
                break;
            case 1 :
                tradHundredThousands = "one thousand ";
                break;
            default :
                tradHundredThousands = convertLessThanOneThousand(hundredThousands)
                        + " thousand ";
        }
        result =  result + tradHundredThousands;

        String tradThousand;
        // The last group has no scale word. For 1234567 the joined text is " one million  two
        // hundred thirty four thousand  five hundred sixty seven"; the return strips the leading
        // space and collapses the doubled inner spaces.
        tradThousand = convertLessThanOneThousand(thousands);
        result =  result + tradThousand;

        // remove extra spaces!
        return result.replaceAll("^\\s+", "").replaceAll("\\b\\s{2,}\\b", " ");
    }
}
