/*
 * Builds a UseCaseList from nine RUN use cases over four oscillators. It checks the interpolation
 * ranges after merging overlaps, and it checks lookups per oscillator and a linear interpolation
 * of consumption.
 */
package com.st.microxplorer.plugins.power.mcu;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UseCaseListTest {

	/**
	 * Only the oscillator, the clock and CPU frequencies, and the consumption vary between cases.
	 */
	private static UseCase useCase(String oscillator, int clockFrequency, int cpuFrequency, float consumption) {
		return new UseCase("RUN", 3.0f, "Range1", oscillator, clockFrequency, cpuFrequency, "FLASH", consumption, 0f,
				0f, "Datasheet");
	}

	@Test
	public void overlappingRangesAreMergedAndConsumptionIsInterpolated() {
		UseCaseList list = new UseCaseList();
		list.setUseCasesList(new ArrayList<>(Arrays.asList(
				useCase("HSI", 16000000, 2000000, 1.0f),
				useCase("HSI", 16000000, 8000000, 3.0f),
				useCase("HSI", 16000000, 16000000, 5.0f),
				useCase("MSI", 1000000, 1000000, 0.5f),
				useCase("MSI", 20000000, 20000000, 6.0f),
				useCase("PLL", 8000000, 18000000, 6.0f),
				useCase("PLL", 8000000, 48000000, 13.0f),
				useCase("HSE", 8000000, 60000000, 15.0f),
				useCase("HSE", 8000000, 80000000, 19.0f))));

		list.checkInterpolationPoints();
		list.buildInterpolationRanges();

		List<String> ranges = new ArrayList<>();
		for (InterpolationData range : list.getInterpolationRanges()) {
			ranges.add(range.getMinCpuFreq() + "-" + range.getMaxCpuFreq());
		}
		// HSI spans 2–16 MHz, MSI 1–20 MHz and PLL 18–48 MHz. They overlap into 1–48 MHz. HSE at
		// 60–80 MHz does not reach 48 MHz, so it stays separate.
		assertEquals(Arrays.asList("1000000-48000000", "60000000-80000000"), ranges);

		// The ranges of each oscillator stay as they were
		assertEquals(Arrays.asList("PLL"), list.getAvailableOscillators(30000000f));
		// HSI has one clock frequency, 16 MHz. MSI has two, 1 and 20 MHz, and gets -1.
		assertEquals(16000000, list.getInterpolatedClockFrequency("HSI"));
		assertEquals(-1, list.getInterpolatedClockFrequency("MSI"));

		// 12 MHz is halfway between the 8 MHz and 16 MHz points. Halfway between 3.0 and 5.0 gives
		// 4.0.
		assertEquals(4.0f, list.getInterpolatedConsumption("HSI", 12000000f), 1e-4f);
	}
}
