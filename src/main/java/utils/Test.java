/*
 * Starts ten threads at once; each loops ten times, sleeping two seconds per pass and printing its
 * id with the elapsed seconds.
 */
package utils;

public class Test {

	public Test() {
		Thread t = new Thread() {
			int i = 10;
			int j = 2;
			@Override
			public void run() {
				do {
					i--;
					long time = System.currentTimeMillis();
					try {
						sleep(j*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Integer division drops the fraction, e.g. 2003 ms prints 2.
					System.out.println(getId() + "," + (System.currentTimeMillis() - time) / 1000);
				} while (i != 0);
			}
		};
		t.start();
	}
	
	public static void main(String[] args) {
		for (int i = 0; i < 10; i++) {
			new Test();
		}
	}
}
