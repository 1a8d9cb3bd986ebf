/*
 * A Comparator over OperationDetailEntity: compare casts both arguments, throwing
 * ClassCastException for other types, and hands them to compareDetails, which returns 1 for any
 * pair; ascending is one flag shared by the whole class.
 */
package com.ralmevia.queen.operation_pop.entity;

import java.util.Comparator;

public class OperationDetailComparator implements Comparator {

    public static boolean ascending = true;

    @Override
    public int compare(Object o1, Object o2) {
        OperationDetailEntity entity1 = (OperationDetailEntity) o1;
        OperationDetailEntity entity2 = (OperationDetailEntity) o2;
        return compareDetails(entity1, entity2);
    }

    public int compareDetails(OperationDetailEntity entity1, OperationDetailEntity entity2) {
        int result = 1;

        return result;
    }

}
