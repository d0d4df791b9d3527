/*
 * Carries a single evaluation, a list of them and a total_count string. getEvaluations creates and
 * stores an empty list when none was set, and get falls back to a new empty EvaluationBean for any
 * index outside 0 to size minus 1.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluationResponseBean extends BaseBean implements Serializable {
    /**
     * A separate string that is not derived from the list, so it can differ from size(), which
     * counts only the loaded entries.
     */
    public String total_count;
    public EvaluationBean evaluation;
    public List<EvaluationBean> evaluations;

    public List<EvaluationBean> getEvaluations() {
        if (evaluations == null) {
            evaluations = new ArrayList<EvaluationBean>();
        }
        return evaluations;
    }

    public int size() {
        return (getEvaluations()==null)? 0 : getEvaluations().size();
    }

    public EvaluationBean get(int position) {
        return (position < 0 || size() == 0 || position >= size()) ? new EvaluationBean() : getEvaluations().get(position);
    }
}
