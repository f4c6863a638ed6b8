/*
 * Builds a fixed map of help questions to answer lines, created anew on each call. Callers get a
 * LinkedHashMap behind the HashMap type, so iteration keeps the insertion order below.
 */
package com.lannotor.pillpopper.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The questions and answers of the help screen's FAQ list, in display order.
 */
public class ExpandableListDataPump {

    /**
     * @return each question mapped to its answer lines; the map keeps the questions in order
     */
    public static HashMap<String, List<String>> getData() {
        // A LinkedHashMap is needed here; a plain HashMap would show the questions in no fixed
        // order.
        LinkedHashMap<String, List<String>> data = new LinkedHashMap<>();
        _add(data, "How do I add a medication?",
                "Tap the add button on the medication list, enter the name, dose and type, then choose a schedule.");
        _add(data, "What schedule types are there?",
                "Scheduled doses come at set times of day, on every day, every few days or chosen weekdays.",
                "Interval doses come a set time after the last dose taken.",
                "As-needed medications have no reminders; you can set a daily limit.");
        _add(data, "How do reminders work?",
                "When a dose is due a notification appears. Take, skip or postpone the dose from it or from the list.",
                "Reminders are held during your bedtime for interval medications.");
        _add(data, "What happens to doses I don't record?",
                "A scheduled dose that passes without being taken or skipped is recorded in the history as missed.");
        _add(data, "How do I track my supply?",
                "Turn on refill alerts for a medication and record refills; each dose taken counts down the supply.");
        _add(data, "How do I use the app on another device?",
                "Sign in with the same account, or add the device with a code from the settings. Your data syncs between devices.");
        _add(data, "How do I look after someone else's medications?",
                "Add a dependant in the settings and choose that person when adding their medications.");
        return data;
    }

    /**
     * Each answer list is a new ArrayList, so callers may change it without touching any other
     * call's data. A repeated question would replace the earlier answers but keep its position.
     */
    private static void _add(LinkedHashMap<String, List<String>> data, String question, String... answers) {
        data.put(question, new ArrayList<>(Arrays.asList(answers)));
    }
}
