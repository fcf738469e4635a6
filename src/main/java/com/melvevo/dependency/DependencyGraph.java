/*
 * Directed graph over nodes of any type that produces a dependency-first ordering through
 * depth-first search. Each node maps to a list of the nodes it points at, and these lists are
 * taken from a small pool and returned to it. Both ends of an edge must be added as nodes first.
 * getSortedResult fills shared fields, so the next call overwrites the list it returned.
 */
package com.melvevo.dependency;

import collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pool.Pool;
import pool.SimplePool;

public final class DependencyGraph<T> {

  /**
   * Holds up to 10 cleared lists that clear returns and that addEdge can reuse.
   */
  public final Pool<ArrayList<T>> pool = new SimplePool<>(10);
  public final ArrayMap<T, ArrayList<T>> nodes = new ArrayMap<>();
  public final ArrayList<T> sortedResult = new ArrayList();
  public final HashSet<T> visited = new HashSet();

  public DependencyGraph() {}

  public void addNode(T node) {
    if (!nodes.containsKey(node)) {
      nodes.put(node, null);
    }
  }

  public boolean contains(T node) {
    return nodes.containsKey(node);
  }

  /**
   * Records an edge from node to edge; duplicates are kept, so the same target can appear twice in
   * the list.
   */
  public void addEdge(T node, T edge) {
    if (!nodes.containsKey(node) || !nodes.containsKey(edge)) {
      throw new IllegalArgumentException(
          "All nodes must be present in the graph before being added as an edge");
    }

    ArrayList<T> edges = nodes.get(node);
    if (edges == null) {
      edges = obtainList();
      nodes.put(node, edges);
    }
    edges.add(edge);
  }

  public final ArrayList<T> obtainList() {
    ArrayList<T> list = pool.acquire();
    return list == null ? new ArrayList<>() : list;
  }

  public final void recycleList(ArrayList<T> list) {
    list.clear();
    pool.release(list);
  }

  /**
   * Scans every edge list and returns null, not an empty list, when no node points at the given
   * one.
   */
  public List getPredecessors(T node) {
    int count = nodes.size();
    ArrayList<T> predecessors = null;

    for (int index = 0; index < count; index++) {
      ArrayList<T> edgesForNode = nodes.valueAt(index);
      if (edgesForNode != null && edgesForNode.contains(node)) {
        if (predecessors == null) {
          predecessors = new ArrayList<>();
        }
        predecessors.add(nodes.keyAt(index));
      }
    }

    return predecessors;
  }

  public boolean hasPredecessor(T node) {
    int count = nodes.size();
    for (int index = 0; index < count; index++) {
      final ArrayList<T> edgesForNode = nodes.valueAt(index);
      if (edgesForNode != null && edgesForNode.contains(node)) {
        return true;
      }
    }
    return false;
  }

  public void clear() {
    final int count = nodes.size();
    // Each edge list goes back to the pool before the map is emptied, so a later addEdge can reuse
    // it.
    for (int i = 0; i < count; i++) {
      ArrayList<T> edgesForNode = nodes.valueAt(i);
      if (edgesForNode != null) {
        recycleList(edgesForNode);
      }
    }
    nodes.clear();
  }

  public ArrayList getSortedResult() {
    sortedResult.clear();
    visited.clear();

    int count = nodes.size();
    for (int index = 0; index < count; index++) {
      visit(nodes.keyAt(index), sortedResult, visited);
    }

    return sortedResult;
  }

  /**
   * Example: with an edge from A to B, visiting A first visits B, which is added, and then adds A,
   * giving [B, A]. visited holds only the nodes on the current path, so reaching a node that is
   * still on it means there is a cycle.
   */
  public final void visit(T node, ArrayList<T> sortedResult, HashSet<T> visited) {
    // Nodes already placed in the result are skipped, which keeps each node in the result only
    // once.
    final boolean contained = sortedResult.contains(node);
    if (!contained) {
      if (visited.contains(node)) {
        throw new RuntimeException("This graph contains cyclic dependencies");
      }
      visited.add(node);
      final ArrayList<T> edges = nodes.get(node);
      if (edges != null) {
        final int edgeCount = edges.size();
        for (int i = 0; i < edgeCount; i++) {
          final T edge = edges.get(i);
          visit(edge, sortedResult, visited);
        }
      }
      visited.remove(node);
      sortedResult.add(node);
    }
  }
}
