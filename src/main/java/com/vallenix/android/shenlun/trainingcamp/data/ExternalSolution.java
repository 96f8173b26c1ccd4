package com.vallenix.android.shenlun.trainingcamp.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.data.Solution;

import java.util.List;

/**
 * A training camp solution as the server sends it: the solution, its question type, materials
 * and keypoints, which the loaders copy onto the solution.
 */
public class ExternalSolution extends BaseData {
    public Solution solution;
    public int questionType;
    public List<Material> materialList;
    public IdName[] keypoints;
}
