/*
 * Masks personal data for display by keeping a few characters of a name, phone, ID number or email
 * and starring the rest; null or empty input yields an empty string.
 */
package cn.telnono.QR.utils;

import android.text.TextUtils;

public class PersonInfoUtils {


    public static String doName(String name) {
        String nameData = "";
        if (TextUtils.isEmpty(name)) {
            return nameData;
        }
        // Two characters hide the first ("ab" gives "*b"); longer names keep first and last
        // ("abcd" gives "a**d"); a single character returns "".
        if (name.length() == 2) {
            nameData = "*" + name.substring(1);
        } else if (name.length() > 2) {
            nameData = name.substring(0, 1);
            for (int i = 1; i < name.length() - 1; i++) {
                nameData += "*";
            }
            nameData += name.substring(name.length() - 1);
        }
        return nameData;
    }

    public static  String doPhone(String phone) {
        String newPhone = "";
        if (TextUtils.isEmpty(phone)) {
            return newPhone;
        }
        // Only 11-character input is masked, keeping three leading and four trailing characters:
        // "12345678901" gives "123****8901"; other lengths come back unchanged.
        if (phone.length() == 11) {
            newPhone = phone.substring(0, 3);
            for (int i=0; i<4; i++) {
                newPhone += "*";
            }
            newPhone += phone.substring(phone.length() - 4);
        } else {
            newPhone = phone;
        }
        return newPhone;
    }

    public static  String doIdCard(String id) {
        String newId = "";
        if (TextUtils.isEmpty(id)) {
            return newId;
        }
        // Keeps three characters at each end and stars the middle, so an 18-character ID gives 3
        // characters, 12 stars, 3 characters.
        newId = id.substring(0,3);
        for (int i=3; i<id.length()-3;i++){
            newId += "*";
        }
        newId += id.substring(id.length() - 3);
        return newId;
    }

    public static  String doEmail(String email) {
        String newEmail = "";
        if (TextUtils.isEmpty(email)) {
            return newEmail;
        }
        if (email.contains("@")) {
            String array[] = email.split("@");
            newEmail = array[0];
            if (newEmail.length() < 5) {
                int nameLength = newEmail.length();
                newEmail = newEmail.substring(0, 1);
                for (int i=1; i<nameLength; i++) {
                    newEmail += "*";
                }
                newEmail = newEmail + "@" +array[1];
            } else {
                newEmail = newEmail.substring(0,newEmail.length() - 4)+ "****";
                newEmail = newEmail + "@" +array[1];
            }
        }
        return newEmail;
    }
}
