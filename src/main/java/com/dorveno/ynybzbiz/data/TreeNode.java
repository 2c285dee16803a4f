/*
 * Holds an int key, a range, a level, a count and a list of child TreeNodes, and can be
 * Java-serialized.
 */
package com.dorveno.ynybzbiz.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TreeNode implements Serializable, Comparable {
  private int key;
  private int level;
  private int rangeStart;
  private int rangeEnd;
  private int count;
  private ArrayList<TreeNode> children;

  /**
   * Takes the end of the range first and the start second; key, level and count stay 0.
   */
  public TreeNode(int rangeEnd, int rangeStart) {
    this.children = new ArrayList<>();
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  public TreeNode(int key, int rangeStart, int rangeEnd, int level, int count) {
    this.children = new ArrayList<>();
    this.key = key;
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
    this.level = level;
    this.count = count;
  }

  public int compareWith(TreeNode node) {
    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return compareWith((TreeNode) o);
  }

  /**
   * Two nodes are equal when their keys match, whatever their ranges or children.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof TreeNode) {
      TreeNode node = (TreeNode) o;
      return this.key == node.key;
    } else
      return false;
  }
}
