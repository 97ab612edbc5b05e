/*
 * Acts as an expandable group header that owns child rows in mSubItems, sums their marks and
 * reports which are selected. It also keeps a NumberTree of question-number paths. addTreeItem
 * inserts paths and getNumbersList reads each leaf back as a path. deleteTreeItems removes paths,
 * then prunes emptied branches, collapses single-child chains and renumbers children from 1. The
 * root is created by the first addTreeItem and shared by all these methods.
 */
package com.xh.answersheet.common.widget.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.NumberTree;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.ArrayList;
import java.util.List;

public class TitleItemEntity extends AbstractExpandableItem<BaseItemEntity> implements MultiItemEntity {
    private int index;
    private String topicId;
    private int topicType;
    private String topicTitle;
    private int topicSize;
    private float mark;
    private boolean select;
    private NumberTree numberTree;

    public NumberTree getNumberTree() {
        return numberTree;
    }

    public TitleItemEntity(int index, String topicId, int topicType, String topicTitle) {
        this.index = index;
        this.topicId = topicId;
        this.topicType = topicType;
        this.topicTitle = topicTitle;
        // Starting with an empty child list lets the loops below return 0 or no selection before
        // any child is added.
        mSubItems = new ArrayList<>();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getTopicSize() {
        return topicSize;
    }

    public void setTopicSize(int topicSize) {
        this.topicSize = topicSize;
    }

    /**
     * Sums getMark over the current children on every call, separately from the mark field; no
     * children gives 0.
     */
    public float getTotalMark() {
        float totalMark = 0;
        for (BaseItemEntity item : getSubItems()) {
            totalMark += item.getMark();
        }
        return totalMark;
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }

    /**
     * Checks only the children; this header's own select flag is not consulted.
     */
    public boolean existSelected() {
        for (BaseItemEntity item : getSubItems()) {
            if (item.isSelect()) {
                return true;
            }
        }
        return false;
    }

    public List<BaseItemEntity> getSelected() {
        List<BaseItemEntity> list = new ArrayList<>();
        for (BaseItemEntity item : getSubItems()) {
            if (item.isSelect()) {
                list.add(item);
            }
        }
        return list;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }


    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public void addTreeItem(List<AnswerCardResBean.TopicExerciseItemOneFloor> exerciseList){
        for (int j = 0; j < exerciseList.size(); j++) {
            addTreeItem(exerciseList.get(j).getNumberTitle());
        }
    }

    /**
     * Walks down from the root one number at a time, reusing a child with the same index or
     * appending a new one. For example, adding {1,2} then {1,3} gives root→1→{2,3}, and adding
     * {1,2} again changes nothing.
     */
    public void addTreeItem(int[] numberTitle){
        if(numberTree == null){
            numberTree = new NumberTree();
        }
        // This local cursor shadows the field so the walk moves down without replacing the stored
        // root.
        NumberTree numberTree = this.numberTree;
        for (int i = 0; i < numberTitle.length; i++) {
            NumberTree findBean = findTreeBean(numberTree.list,numberTitle[i]);
            if(findBean == null){
                findBean = new NumberTree();
                if(numberTree.list == null){
                    numberTree.list = new ArrayList<>();
                }
                numberTree.list.add(findBean);
                findBean.index = numberTitle[i];
                findBean.parent = numberTree;
            }
            numberTree = findBean;
        }
    }

    /**
     * Returns one path per leaf in depth-first order. For example, root→1→{1,2} plus root→2 gives
     * [[1,1],[1,2],[2]].
     */
    public List<int[]> getNumbersList(){
        if(numberTree == null){
            return new ArrayList<>();
        }
        List<int[]> list = new ArrayList<>();
        addNumbers(numberTree,list);
        return list;
    }

    /**
     * At a leaf, prepends parent indexes while climbing, stopping at a missing parent or at index
     * 0, so a root with index 0 stays out of the path.
     */
    private void addNumbers(NumberTree node,List<int[]> list){
        if(node.list == null){
            List<Integer> path = new ArrayList<>();
            path.add(node.index);
            NumberTree parent = node.parent;
            while(parent != null && parent.index != 0){
                path.add(0,parent.index);
                parent = parent.parent;
            }
            int[] numbers = new int[path.size()];
            for (int i = 0; i < path.size(); i++) {
                numbers[i] = path.get(i);
            }
            list.add(numbers);
        }else{
            for(int i=0;i<node.list.size();i++){
                addNumbers(node.list.get(i),list);
            }
        }
    }

    private static NumberTree findTreeBean(List<NumberTree> list,int index){
        if(list == null){
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).index == index){
                return list.get(i);
            }
        }
        return null;
    }

    public void deleteTreeItem(int[] numbers){
        List<int[]> list = new ArrayList<>();
        list.add(numbers);
        deleteTreeItems(list);
    }

    /**
     * For each path, follows matching children from the root and on the last number removes that
     * node with its subtree. A path that stops matching or reaches a leaf early removes nothing.
     */
    public void deleteTreeItems(List<int[]> list){
        if(numberTree == null){
            return;
        }
        try{
            for (int j = 0; j < list.size(); j++) {
                // Declared inside the loop, so after it numberTree again means the stored root for
                // the clean-up steps.
                NumberTree numberTree = this.numberTree;
                int[] numbers = list.get(j);
                for (int i = 0; i < numbers.length; i++) {
                    if(numberTree.list == null){
                        break;
                    }
                    boolean found = false;
                    for (int k = 0; k < numberTree.list.size(); k++) {
                        if(numberTree.list.get(k).index == numbers[i]){
                            numberTree = numberTree.list.get(k);
                            found = true;
                            break;
                        }
                    }
                    if(!found){
                        break;
                    }
                    if(i == numbers.length-1 && numberTree.parent != null){//最后一层  直接移除
                        numberTree.parent.list.remove(numberTree);
                    }
                }
            }
            //删除根节点下子列表为空的节点
            deleteRecursive(numberTree);
            //合并单数子节点
            for (NumberTree bean : numberTree.list) {
                mergeLevel2(bean);
            }
            // Renumbering runs last so indexes match the pruned and merged shape.
            resetNumber(numberTree);
        }catch (Exception e){
            // Exceptions are printed and dropped, so the tree may keep only some of the steps.
            e.printStackTrace();
        }
    }

    /**
     * Removes empty non-root nodes from their parents, climbing while ancestors below the root
     * become empty too. For example, deleting {1,2} from root→1→2 leaves node 1 empty, so it goes.
     * Leaves, whose list is null, stay.
     */
    private void deleteRecursive(NumberTree node){
        if(node == null || node.list == null){
            return;
        }
        NumberTree curNode = node;
        while(curNode != numberTree && curNode.list.size() == 0){
            curNode.parent.list.remove(curNode);
            curNode = curNode.parent;
        }
        // Iterates over a copy because the recursive calls remove entries from node.list.
        for (NumberTree bean : new ArrayList<>(node.list)) {
            deleteRecursive(bean);
        }
    }

    private void mergeLevel(NumberTree node){
        //需要到叶子节点合并
        if(node.list == null){
            NumberTree curNode = node.parent;
            while(curNode != numberTree && curNode.list.size() == 1){
                curNode.list = null;
                curNode = curNode.parent;
            }
        }else{
            int size = node.list.size();
            for(int i=0;i<size;i++){
                if(node.list != null){
                    mergeLevel(node.list.get(i));
                }
            }
        }
    }

    /**
     * A node with one child takes that child's children as its own. For example, 1→2→{5,6} becomes
     * 1→{5,6}, and 1→2 with leaf 2 turns node 1 into a leaf. The loop continues in the first
     * promoted node. A node left with several children is then handled child by child.
     */
    private void mergeLevel2(NumberTree node){
        if(node.list == null){
            return;
        }
        //单个子节点时，用孙节点替换子节点，再向下继续
        NumberTree curNode = node;
        while(curNode.list != null && curNode.list.size() == 1){
            curNode.list = curNode.list.get(0).list;
            if(curNode.list == null){//唯一子节点是叶子，当前节点成为叶子
                break;
            }
            // Promoted nodes get curNode as parent so later climbs through parent links stay
            // correct.
            for(int i=0;i<curNode.list.size();i++){
                curNode.list.get(i).parent = curNode;
            }
            curNode = curNode.list.get(0);
        }
        if(node.list != null && node.list.size() > 1){
            for (int i = 0; i < node.list.size(); i++) {
                mergeLevel2(node.list.get(i));
            }
        }
    }

    /**
     * Sets each child's index to its position plus one, depth first. For example, children 1 and 3
     * left after deleting 2 become 1 and 2.
     */
    private void resetNumber(NumberTree node){
        if(node.list != null){
            for (int i = 0; i < node.list.size(); i++) {
                node.list.get(i).index = i+1;
                resetNumber(node.list.get(i));
            }
        }
    }
}
