/*
 * LinkedList capped at a fixed length, where add evicts the oldest element once the cap is
 * reached; with cap 2, adding 1, 2, 3 leaves [2, 3].
 */
package com.lanmelix.utils;

import java.util.LinkedList;

public class FIFOList<E> extends LinkedList<E> {
	private static final long serialVersionUID = 1L;
	private int size = 20;

	public FIFOList(int size) {
		this.size = size;
	}

	public int size() {
		return super.size();
	}

	@Override
	public boolean add(E object) {
		// Only add(E) checks the cap; other inherited insertion methods can grow the list beyond
		// it.
		if (size() >= size) {
			remove();
		}
		return super.add(object);
	}

	@Override
	public E remove() {
		return remove(0);
	}

	public static void main(String[] args) {
		FIFOList<String> fifo = new FIFOList<String>(2);
		fifo.add("1");
		fifo.add("2");
		fifo.add("3");
		// Prints the cap field, 2, not the element count.
		System.out.println(fifo.size);
	}
}
