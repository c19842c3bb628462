/*
 * Builds the header-to-children map for an expandable list from string resources. The first six
 * entries of the film_genre array become the headers, and each header is paired with its own copy
 * of the Profile array, so every group shows the same children.
 */
package com.quaritec.aansim.Activity;

import android.content.Context;

import com.quaritec.aansim.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListDataSource {

    /**
     * Returns the data for the expandable list view.
     * @return map of each header to its child items
     */
    public static Map<String, List<String>> getData(Context context) {
        // LinkedHashMap iterates in insertion order, so the groups appear in the same order as the
        // header array.
        Map<String, List<String>> dataList = new LinkedHashMap<String, List<String>>();

        List<String> headerData = Arrays.asList(context.getResources().getStringArray(R.array.film_genre));
        List<String> childData1 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));



        List<String> childData2 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));
        List<String> childData3 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));
        List<String> childData4 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));
        List<String> childData5 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));
        List<String> childData6 = Arrays.asList(context.getResources().getStringArray(R.array.Profile));

        // With fewer than six headers, get throws IndexOutOfBoundsException; extra headers are
        // ignored, and a repeated header text replaces the earlier entry, leaving fewer groups.
        dataList.put(headerData.get(0), childData1);
        dataList.put(headerData.get(1), childData2);
        dataList.put(headerData.get(2), childData3);
        dataList.put(headerData.get(3), childData4);
        dataList.put(headerData.get(4), childData5);
        dataList.put(headerData.get(5), childData6);

        return dataList;
    }
}
