/*
 * A Serializable record of four q/qa string pairs together with email, name, date and version,
 * exposed as public fields and through plain getters and setters. @Keep stops code shrinking from
 * removing or renaming the class and its members, so their names stay the same at runtime. No
 * serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value and stops older serialized instances from deserializing.
 */
package com.example.mbitinternationalnew.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserFeedBackModel implements Serializable {



    /**
     * Each numbered field has a partner with an "a" suffix; all of them are plain strings with no
     * checks and stay null until set.
     */
    public String q1;
    public String q1a;
    public String q2;
    public String q2a;

    public String q3;
    public String q3a;

    public String q4;
    public String q4a;

    /**
     * Stored exactly as given; no format is checked.
     */
    public String email;

    public String name;
    /**
     * date and version are free-form strings, so no date or version format is enforced.
     */
    public String date;
    public String version;

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getQ1() {
        return q1;
    }

    public String getQ1a() {
        return q1a;
    }

    public String getQ2() {
        return q2;
    }

    public String getQ2a() {
        return q2a;
    }

    public String getQ3() {
        return q3;
    }

    public String getQ3a() {
        return q3a;
    }

    public String getQ4() {
        return q4;
    }

    public String getQ4a() {
        return q4a;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The setters only assign, so null and empty values are accepted.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQ1(String q1) {
        this.q1 = q1;
    }

    public void setQ1a(String q1a) {
        this.q1a = q1a;
    }

    public void setQ2(String q2) {
        this.q2 = q2;
    }

    public void setQ2a(String q2a) {
        this.q2a = q2a;
    }

    public void setQ3(String q3) {
        this.q3 = q3;
    }

    public void setQ3a(String q3a) {
        this.q3a = q3a;
    }

    public void setQ4(String q4) {
        this.q4 = q4;
    }

    public void setQ4a(String q4a) {
        this.q4a = q4a;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
