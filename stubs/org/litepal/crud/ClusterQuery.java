// Stand-in for LitePal's ClusterQuery: the where(...).order(...).find(Class) chain of the DataSupport stand-in.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    final String[] conditions;
    String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, conditions, orderBy);
    }
}
